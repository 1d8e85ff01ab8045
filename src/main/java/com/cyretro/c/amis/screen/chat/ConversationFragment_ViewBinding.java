/*
 * Wires ConversationFragment's view fields to views in its inflated layout and later releases
 * them. The constructor looks up each field by resource id in the given source view. The lookup
 * requires the view to exist and to have the stated widget type, and it fails with an exception
 * naming the field otherwise. unbind nulls the target reference and each of those same fields, so
 * one instance must be constructed after the layout exists and unbound only once when the view
 * goes away.
 */
package com.cyretro.c.amis.screen.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.cyretro.c.amis.R;

public class ConversationFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment being bound; unbind sets it to null, and that null is how unbind detects
     * a repeated call.
     */
    private ConversationFragment target;

    /**
     * The fragment must already declare each assigned field with a type compatible with the class
     * passed in, and the layout must contain every id used below. A single missing id stops
     * binding at that line and leaves later fields unset.
     */
    @UiThread
    public ConversationFragment_ViewBinding(ConversationFragment target, View source) {
        this.target = target;

        // The quoted description is only used in the failure message when the view is missing or
        // has the wrong type.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.rlAvatarGroup = Utils.findRequiredViewAsType(source, R.id.rlAvatarGroup, "field 'rlAvatarGroup'", RelativeLayout.class);
        target.ivAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'ivAvatar1'", ImageView.class);
        target.ivAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'ivAvatar2'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
        target.tvEmployeeName = Utils.findRequiredViewAsType(source, R.id.tvEmployeeName, "field 'tvEmployeeName'", TextView.class);
        target.tvOnlineStatus = Utils.findRequiredViewAsType(source, R.id.tvOnlineStatus, "field 'tvOnlineStatus'", TextView.class);
        target.lnEmployee = Utils.findRequiredViewAsType(source, R.id.lnEmployee, "field 'lnEmployee'", LinearLayout.class);
        target.ivCallAudio = Utils.findRequiredViewAsType(source, R.id.ivCallAudio, "field 'ivCallAudio'", ImageView.class);
        target.ivCallVideo = Utils.findRequiredViewAsType(source, R.id.ivCallVideo, "field 'ivCallVideo'", ImageView.class);
        target.ivInfo = Utils.findRequiredViewAsType(source, R.id.ivInfo, "field 'ivInfo'", ImageView.class);
        // The resource id spinner_show differs from the field name spinnerShow, so renaming either
        // the field or the layout id requires updating this line.
        target.spinnerShow = Utils.findRequiredViewAsType(source, R.id.spinner_show, "field 'spinnerShow'", Spinner.class);
        target.contextFrameLayout = Utils.findRequiredViewAsType(source, R.id.contextFrameLayout, "field 'contextFrameLayout'", FrameLayout.class);
        target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rlProgress, "field 'rlProgress'", RelativeLayout.class);
        target.rcvData = Utils.findRequiredViewAsType(source, R.id.rcvData, "field 'rcvData'", RecyclerView.class);
        // isTyping is bound as a TextView despite its name, and the layout's isTyping view must
        // therefore be a TextView or subclass.
        target.isTyping = Utils.findRequiredViewAsType(source, R.id.isTyping, "field 'isTyping'", TextView.class);
        // This is another case where the id (status_message_layout) and the field name
        // (statusMessageLayout) do not match.
        target.statusMessageLayout = Utils.findRequiredViewAsType(source, R.id.status_message_layout, "field 'statusMessageLayout'", LinearLayout.class);
        target.tvTypingStatus = Utils.findRequiredViewAsType(source, R.id.tvTypingStatus, "field 'tvTypingStatus'", TextView.class);
        // The four attachment buttons here are required ImageButtons, so swapping any of them to a
        // plain ImageView in the layout breaks binding.
        target.btnCamera = Utils.findRequiredViewAsType(source, R.id.btnCamera, "field 'btnCamera'", ImageButton.class);
        target.btnVoice = Utils.findRequiredViewAsType(source, R.id.btnVoice, "field 'btnVoice'", ImageButton.class);
        target.btnLocation = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnLocation'", ImageButton.class);
        target.btnContact = Utils.findRequiredViewAsType(source, R.id.btnContact, "field 'btnContact'", ImageButton.class);
        target.lnMoreAction = Utils.findRequiredViewAsType(source, R.id.lnMoreAction, "field 'lnMoreAction'", LinearLayout.class);
        target.btnOpenAction = Utils.findRequiredViewAsType(source, R.id.btnOpenAction, "field 'btnOpenAction'", ImageButton.class);
        target.btnCloseMore = Utils.findRequiredViewAsType(source, R.id.btnCloseMore, "field 'btnCloseMore'", ImageButton.class);
        target.btnOpenMore = Utils.findRequiredViewAsType(source, R.id.btnOpenMore, "field 'btnOpenMore'", ImageButton.class);
        target.btnSendMultimedia = Utils.findRequiredViewAsType(source, R.id.btnSendMultimedia, "field 'btnSendMultimedia'", ImageButton.class);
        target.btnTakePicture = Utils.findRequiredViewAsType(source, R.id.btnTakePicture, "field 'btnTakePicture'", ImageButton.class);
        target.edMessage = Utils.findRequiredViewAsType(source, R.id.edMessage, "field 'edMessage'", EditText.class);
        target.ivEmotion = Utils.findRequiredViewAsType(source, R.id.ivEmotion, "field 'ivEmotion'", ImageView.class);
        target.ivSend = Utils.findRequiredViewAsType(source, R.id.ivSend, "field 'ivSend'", ImageView.class);
        target.lnMenuComment = Utils.findRequiredViewAsType(source, R.id.lnMenuComment, "field 'lnMenuComment'", LinearLayout.class);
        // Two RecyclerViews are bound: rcvData above and rvChooseMultiMedia here, each with its
        // own id.
        target.rvChooseMultiMedia = Utils.findRequiredViewAsType(source, R.id.rvChooseMultiMedia, "field 'rvChooseMultiMedia'", RecyclerView.class);
        target.ivMultiChoose = Utils.findRequiredViewAsType(source, R.id.ivMultiChoose, "field 'ivMultiChoose'", ImageView.class);
        target.prLoad = Utils.findRequiredViewAsType(source, R.id.prLoad, "field 'prLoad'", ProgressBar.class);
        target.rlChooseMultiMedia = Utils.findRequiredViewAsType(source, R.id.rlChooseMultiMedia, "field 'rlChooseMultiMedia'", RelativeLayout.class);
        target.lnEmotionRoot = Utils.findRequiredViewAsType(source, R.id.lnEmotionRoot, "field 'lnEmotionRoot'", LinearLayout.class);
        // The id emoticons_pager feeds the field viewPaperEmotion, which must be the androidx
        // ViewPager.
        target.viewPaperEmotion = Utils.findRequiredViewAsType(source, R.id.emoticons_pager, "field 'viewPaperEmotion'", ViewPager.class);
        target.ivStickSetting = Utils.findRequiredViewAsType(source, R.id.ivStickSetting, "field 'ivStickSetting'", ImageView.class);
        // The id tabs feeds tabIcon as a material TabLayout; this is the last required view, so
        // reaching the end means all listed fields were set.
        target.tabIcon = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabIcon'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConversationFragment target = this.target;
        // A second call, or a call after the target was already cleared, throws here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so even if a later line failed, another call
        // would still be rejected.
        this.target = null;

        // Each field set in the constructor is nulled so the fragment stops holding view
        // references after its view is gone.
        target.ivBack = null;
        target.rlAvatarGroup = null;
        target.ivAvatar1 = null;
        target.ivAvatar2 = null;
        target.ivAvatar = null;
        target.tvEmployeeName = null;
        target.tvOnlineStatus = null;
        target.lnEmployee = null;
        target.ivCallAudio = null;
        target.ivCallVideo = null;
        target.ivInfo = null;
        target.spinnerShow = null;
        target.contextFrameLayout = null;
        target.rlProgress = null;
        target.rcvData = null;
        target.isTyping = null;
        target.statusMessageLayout = null;
        target.tvTypingStatus = null;
        target.btnCamera = null;
        target.btnVoice = null;
        target.btnLocation = null;
        target.btnContact = null;
        target.lnMoreAction = null;
        target.btnOpenAction = null;
        target.btnCloseMore = null;
        target.btnOpenMore = null;
        target.btnSendMultimedia = null;
        target.btnTakePicture = null;
        target.edMessage = null;
        target.ivEmotion = null;
        target.ivSend = null;
        target.lnMenuComment = null;
        target.rvChooseMultiMedia = null;
        target.ivMultiChoose = null;
        target.prLoad = null;
        target.rlChooseMultiMedia = null;
        target.lnEmotionRoot = null;
        target.viewPaperEmotion = null;
        target.ivStickSetting = null;
        target.tabIcon = null;
    }
}
