package jp.co.quarenia.musenavi.api.ticket.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.ToString;

/**
 * Base of the requests sent as a form. The attributes are the form fields, posted in the order
 * they were put; subclasses fill them in their constructors.
 */
@ToString
public abstract class AuthenticatedRequest implements Serializable {
    @Getter
    private final Map<String, String> attributes = new LinkedHashMap<>();
}
