/*
 * Wraps a MediaActionSound that plays the shutter click. AndroidSoundInitialize must run before
 * either play method. AndroidSoundDestroy nulls the field, so playing afterwards throws until
 * initialize runs again. PlayShutterSoundByMode plays the sound only when the ringer is in normal
 * mode.
 */
package com.galratix.games.touken.camera;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaActionSound;

import com.unity3d.player.UnityPlayer;

public class PortraitCameraShutter {
	private MediaActionSound m_soundClass;

	// インタフェース
	public void AndroidSoundInitialize() {
		// インスタンスを生成してロードする
		m_soundClass = new MediaActionSound();
		m_soundClass.load( MediaActionSound.SHUTTER_CLICK );
	}

	public void AndroidSoundDestroy() {
		m_soundClass.release();
		m_soundClass = null;
	}

	public void AndroidPlayShutterSound() {
		m_soundClass.play( MediaActionSound.SHUTTER_CLICK );
	}

	// サイレントモードの検知のみAndroid側に委ねる
	public void PlayShutterSoundByMode() {
		AudioManager audio = (AudioManager)getCurrentContext().getSystemService(Context.AUDIO_SERVICE);
		// Silent and vibrate modes both differ from normal, so either one skips the sound.
		if( audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL ) {
			// 通常モード以外は鳴らさない
			return;
		}

		AndroidPlayShutterSound();
	}

	private static Context getCurrentContext() {
		return UnityPlayer.currentActivity;
	}
}
