/*
 * Bottom dialog of actions for the home page audio. The play row's label is set from the isPlaying
 * flag passed to newInstance, and tapping it calls the listener's onPlay. The other rows open the
 * voice intro screen in modify mode or the forum editor screen. Cancel and close only dismiss, and
 * every action dismisses the dialog. Both values from newInstance are kept in static fields, so
 * the latest call applies to any instance.
 */
package com.health.liaoyu.fragement;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.liaoyu.ForumEditorActivity;
import com.health.liaoyu.R;
import com.health.liaoyu.VoiceIntroductionActivity;

public class HomeAudioActionDialog extends BottomDialog implements View.OnClickListener {
  /**
   * Static, so shared by all instances and set only through newInstance.
   */
  private static boolean isPlaying;
  /**
   * Static reference to the listener; it is kept after the dialog is dismissed.
   */
  private static AudioActionListener listener;
  /**
   * Found in initViews but given no listener.
   */
  private RelativeLayout titleLayout;
  private View cancelView;
  private ImageView closeIcon;
  private TextView playText, setAudioText, setBackgroundText;

  public static HomeAudioActionDialog newInstance(boolean isPlaying, AudioActionListener listener) {
    HomeAudioActionDialog.isPlaying = isPlaying;
    HomeAudioActionDialog.listener = listener;
    HomeAudioActionDialog dialog = new HomeAudioActionDialog();
    return dialog;
  }

  @Override
  public void initViews(View view) {
    titleLayout = view.findViewById(R.id.ll_forum_dialog_permis_title);
    cancelView = view.findViewById(R.id.v_cancel);
    closeIcon = view.findViewById(R.id.iv_touying);
    playText = view.findViewById(R.id.tv_playaudio);
    setAudioText = view.findViewById(R.id.tv_setaudio);
    setBackgroundText = view.findViewById(R.id.tv_setbackground);

    cancelView.setOnClickListener(this);
    closeIcon.setOnClickListener(this);
    playText.setOnClickListener(this);
    setAudioText.setOnClickListener(this);
    setBackgroundText.setOnClickListener(this);

    // The label is set once here; it does not change while the dialog is open.
    updatePlayText();
  }

  private void updatePlayText() {
    if (isPlaying) {
      playText.setText("语音暂停");
    } else {
      playText.setText("语音播放");
    }
  }

  @Override
  public void onClick(View v) {
    // One handler serves all five clickable views, chosen by view id.
    switch (v.getId()) {
      case R.id.v_cancel:
      case R.id.iv_touying:
        dismiss();
        break;
      case R.id.tv_setaudio:
        Intent editor = new Intent();
        editor.setClass(getContext(), VoiceIntroductionActivity.class);
        // Opens VoiceIntroductionActivity with isOnlyModify set to true.
        editor.putExtra("isOnlyModify", true);
        startActivity(editor);
        dismiss();
        break;
      case R.id.tv_setbackground:
        Intent editor2 = new Intent();
        editor2.setClass(getContext(), ForumEditorActivity.class);
        startActivity(editor2);
        dismiss();
        break;
      case R.id.tv_playaudio:
        // With no listener, tapping play only dismisses the dialog.
        if (listener != null)
          listener.onPlay();
        dismiss();
        break;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.dialog_home_audio_action;
  }

  /**
   * Callback for the play row. It takes no argument, so the receiver has to track playback state
   * itself.
   */
  public interface AudioActionListener {
    void onPlay();
  }
}
