/*
 * Wraps one MediaPlayer on the music stream to play audio or video from a URL, and reports
 * buffering, readiness and end of playback through its own listener methods. playUrl resets the
 * player, sets the source, prepares synchronously and starts. pause and play toggle playback.
 * stopVideo stops the player, releases it and clears the field, after which play, pause and
 * playUrl cannot be used. When built from a Context, the end of playback calls stopToChange on
 * that context if it is a LiWeiPolice2.
 */
package com.valsavia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.SeekBar;

import com.valsavia.jjdd.LiWeiPolice2;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class Player implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener{ 
	public MediaPlayer mediaPlayer;
	
	private Context context;
	
	//视频播放组件
	public Player(SeekBar skbProgress){
		// The seek bar is not used, no completion listener is set and context stays null. A
		// creation error is only logged, which can leave mediaPlayer null.
		Log.e("mediaPlayer", "mediaPlayer inistall By Context");
		try{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
		}catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		
	}
	
	//传入Context进来
    public Player(Context context) throws Exception{
        Log.e("mediaPlayer", "mediaPlayer inistall By Context");
        this.context = context;
        try{
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }catch (Exception e) {
        	Log.e("mediaPlayer", "error", e);
        	// Unlike the SeekBar constructor, this one rethrows failures, so the caller never gets
        	// a Player without a working MediaPlayer.
        	throw e;
        }

    }
	
	//播放  
	public  void play(){
		Log.e("mediaPlayer", "play");
		mediaPlayer.start();
	}
	
	//播放URL地址
	public void playUrl(String videoUrl) throws Exception{
		Log.e("mediaPlayer", "playUrl");
		try {
			// reset returns the player to its idle state, so setDataSource is accepted even after
			// an earlier track.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();//缓冲
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 
	}
	
	//暂停
	public void pause(){
		Log.e("mediaPlayer", "pause");
		mediaPlayer.pause();
	
	}
	
	public void stopVideo(){
		Log.e("mediaPlayer", "stopVideo");
		if(mediaPlayer!=null){
			try{
				mediaPlayer.stop();
			}catch (IllegalStateException e) {
				// A player whose prepare failed is in its error state, where stop throws; release
				// still frees it.
			}
			mediaPlayer.release();
			mediaPlayer=null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		Log.e("mediaPlayer", "onBufferingUpdate");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.e("mediaPlayer", "onPrepared");
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
		try{
            // The cast fails unless the context is a LiWeiPolice2. Any failure here, including a
            // null context, is ignored, so playback then ends with no callback.
            LiWeiPolice2 lp2 = (LiWeiPolice2)context;
            lp2.stopToChange();
        }catch (Exception e) {
            
        }
	}
}
