/*
 * Shows a countdown to a finish time in a TextView as mm:ss, refreshing every 200 ms. startTimer
 * first cancels any earlier timer. The Timer thread only posts to a Handler, so the view is
 * changed on the thread that created the handler. When time runs out, the timer cancels itself and
 * shows "--:--".
 */
package jp.co.landeto.majika.cardbattle.util;

import android.content.res.Resources;
import android.os.Handler;
import android.widget.TextView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class GameTimerTask {
	
	private Timer timer = null;

	public void startTimer(final TextView t, final Date finish){
		
		Date now = GameFunction.getNow();
		// Checked once up front; if it is not positive, no timer is scheduled and the text is left
		// as it was.
		final long poweruptime = GameFunction.getPoweruptime(finish, now);
		
		stopTimer();

		if (poweruptime > 0){
			
			final Handler handler = new Handler();

			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask(){

				@Override
				public void run() {
					
					handler.post(new Runnable(){
						@Override
						public void run() {
							
							Resources res = t.getContext().getResources();
							
							Date now = GameFunction.getNow();
							long poweruptime = GameFunction.getPoweruptime(finish, now);
							if (poweruptime > 0){
								// With poweruptime 125, m is 2 and s is 5, so the text reads
								// "02:05".
								long m = poweruptime / 60;
								long s = poweruptime % 60;
								String time = String.format("%02d:%02d", m, s);
								t.setTextColor(res.getColor(R.color.timer_countdown));
								t.setText(time);
							}
							else{
								// Cancelling inside the posted runnable stops any further ticks.
								timer.cancel();
								t.setTextColor(res.getColor(R.color.timer_countdown));
								t.setText("--:--");
							}
						}
					});
				}
			}, 0, 200);
			
	}
	}

	/**
	 * Cancels the running countdown, if any.
	 */
	public void stopTimer(){
		if (timer != null){
			timer.cancel();
			timer.purge();
		}
	}
	
}
