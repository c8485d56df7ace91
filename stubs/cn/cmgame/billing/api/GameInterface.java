// Stand-in for the China Mobile game billing SDK (a billing service is not rebuilt here).
// It always answers unpaid; its more-games page and exit prompt are plain dialogs.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static Activity activity;

	public static void initializeApp(Activity app) {
		activity = app;
	}

	public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(2, billingIndex, null);
	}

	// The SDK's sound setting: on unless the phone's ringer is silent or vibrate.
	public static boolean isMusicEnabled() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	public static void viewMoreGames(Context context) {
		new AlertDialog.Builder(context).setTitle("更多游戏").setPositiveButton("确定", null).show();
	}

	public static void exit(Context context, GameExitCallback callback) {
		new AlertDialog.Builder(context).setMessage("确定退出游戏？")
				.setPositiveButton("确定", (dialog, which) -> callback.onConfirmExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit()).show();
	}
}
