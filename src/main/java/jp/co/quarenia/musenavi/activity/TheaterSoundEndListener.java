/*
 * Decides how a WorksDetailActivity reacts when its sound playback reports an end. It either
 * closes the activity, or, in theater mode, stops SoundService and shows the theater message. The
 * branch is picked from the activity's fields and static flags as they stand when soundEnd fires.
 */
package jp.co.quarenia.musenavi.activity;

import android.content.Intent;

import jp.co.quarenia.musenavi.listener.SoundEndListener;
import jp.co.quarenia.musenavi.service.SoundService;

class TheaterSoundEndListener implements SoundEndListener {
    final WorksDetailActivity activity;

    TheaterSoundEndListener(WorksDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void soundEnd() {
        // Nothing happens while pauseFlg is set. Otherwise the first matching case wins: the exit
        // flag with no author detail open, then both facility flags equal to 1 (a null flag counts
        // as not 1), then theater mode.
        if (!this.activity.pauseFlg) {
            if (WorksDetailActivity.soundEndExitFlg && !this.activity.authorDetailOpenFlg) {
                this.activity.finish();
            } else if (this.activity.facilityTable.getAudio_auto_play_flg() != null && this.activity.facilityTable.getAudio_auto_play_flg().intValue() == 1 && this.activity.facilityTable.getAuto_transit_list_flg() != null && this.activity.facilityTable.getAuto_transit_list_flg().intValue() == 1) {
                this.activity.finish();
            } else if (WorksDetailActivity.theater_mode_flg) {
                this.activity.stopService(new Intent(this.activity.getApplicationContext(), SoundService.class));
                WorksDetailActivity.theater_msg_flg = true;
                // The posted task reads theater_msg_flg when it runs, not when it is posted.
                this.activity.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        TheaterSoundEndListener.this.activity.showTheaterMessage(WorksDetailActivity.theater_msg_flg);
                    }
                });
                this.activity.pauseFlg = false;
            }
        }
    }
}
