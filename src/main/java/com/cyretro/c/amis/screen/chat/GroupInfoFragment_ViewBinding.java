/*
 * Attaches a GroupInfoFragment to its inflated layout and later detaches it. The constructor looks
 * up each view by resource id under the given root view and stores it in the matching fragment
 * field. unbind() sets the same fields back to null. The fragment reference is the only state, so
 * the order is fixed: construct once, then unbind at most once.
 */
package com.cyretro.c.amis.screen.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyretro.c.amis.R;
import com.cyretro.c.amis.customview.image.AvatarView;
import com.cyretro.c.amis.customview.image.CircleImageView;

public class GroupInfoFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until the first unbind(). Null means the bindings are
   * already cleared.
   */
  private GroupInfoFragment target;

  /**
   * Runs on the UI thread. Each lookup is required: ButterKnife's Utils throws if the id is
   * missing from source or the view is not the requested class. The quoted field name is used only
   * in that error message. A layout that drops or retypes one of these ids therefore fails here,
   * at bind time.
   */
  @UiThread
  public GroupInfoFragment_ViewBinding(GroupInfoFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tvMore, "field 'tvMore'", TextView.class);
    target.ivAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivAvatar2, "field 'ivAvatar2'", CircleImageView.class);
    target.ivAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivAvatar1, "field 'ivAvatar1'", CircleImageView.class);
    target.tvChangeGroupName = Utils.findRequiredViewAsType(source, R.id.tvChangeGroupName, "field 'tvChangeGroupName'", TextView.class);
    target.tvMember = Utils.findRequiredViewAsType(source, R.id.tvMember, "field 'tvMember'", TextView.class);
    target.tvOutGroup = Utils.findRequiredViewAsType(source, R.id.tvOutGroup, "field 'tvOutGroup'", TextView.class);
    // findRequiredView makes no class check, so this view is kept as a plain View. The same holds
    // for lineRenameGroup and lineListMember.
    target.viewSearchMessage = Utils.findRequiredView(source, R.id.viewSearchMessage, "field 'viewSearchMessage'");
    target.lnSearchMessenger = Utils.findRequiredViewAsType(source, R.id.lnSearchMessenger, "field 'lnSearchMessenger'", LinearLayout.class);
    target.rlAvatarGroup = Utils.findRequiredViewAsType(source, R.id.rlAvatarGroup, "field 'rlAvatarGroup'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", AvatarView.class);
    target.lnDeleteConversation = Utils.findRequiredViewAsType(source, R.id.lnDeleteConversation, "field 'lnDeleteConversation'", LinearLayout.class);
    target.lnOutGroup = Utils.findRequiredViewAsType(source, R.id.lnOutGroup, "field 'lnOutGroup'", LinearLayout.class);
    // The layout must hold a RelativeLayout at this id, whatever the ln prefix suggests.
    // lnAttachment is the same.
    target.lnShareLink = Utils.findRequiredViewAsType(source, R.id.lnShareLink, "field 'lnShareLink'", RelativeLayout.class);
    target.lnListMember = Utils.findRequiredViewAsType(source, R.id.lnListMember, "field 'lnListMember'", LinearLayout.class);
    target.lnRenameGroup = Utils.findRequiredViewAsType(source, R.id.lnRenameGroup, "field 'lnRenameGroup'", LinearLayout.class);
    target.lineRenameGroup = Utils.findRequiredView(source, R.id.lineRenameGroup, "field 'lineRenameGroup'");
    target.lineListMember = Utils.findRequiredView(source, R.id.lineListMember, "field 'lineListMember'");
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'tvFullName'", AppCompatTextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
    target.lnCall = Utils.findRequiredViewAsType(source, R.id.lnCall, "field 'lnCall'", LinearLayout.class);
    target.lnCallVideo = Utils.findRequiredViewAsType(source, R.id.lnCallVideo, "field 'lnCallVideo'", LinearLayout.class);
    target.rcvImage = Utils.findRequiredViewAsType(source, R.id.rcvImage, "field 'rcvImage'", RecyclerView.class);
    target.tvCountAttachment = Utils.findRequiredViewAsType(source, R.id.tvCountAttachment, "field 'tvCountAttachment'", AppCompatTextView.class);
    target.lnImage = Utils.findRequiredViewAsType(source, R.id.lnImage, "field 'lnImage'", LinearLayout.class);
    target.lnAttachment = Utils.findRequiredViewAsType(source, R.id.lnAttachment, "field 'lnAttachment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupInfoFragment target = this.target;
    // Callers must therefore unbind each binding only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the fragment no longer holds the
    // destroyed views. A new binding needs a line in both places.
    target.ivBack = null;
    target.tvGroupName = null;
    target.tvMore = null;
    target.ivAvatar2 = null;
    target.ivAvatar1 = null;
    target.tvChangeGroupName = null;
    target.tvMember = null;
    target.tvOutGroup = null;
    target.viewSearchMessage = null;
    target.lnSearchMessenger = null;
    target.rlAvatarGroup = null;
    target.ivAvatar = null;
    target.lnDeleteConversation = null;
    target.lnOutGroup = null;
    target.lnShareLink = null;
    target.lnListMember = null;
    target.lnRenameGroup = null;
    target.lineRenameGroup = null;
    target.lineListMember = null;
    target.tvFullName = null;
    target.tvDescription = null;
    target.lnCall = null;
    target.lnCallVideo = null;
    target.rcvImage = null;
    target.tvCountAttachment = null;
    target.lnImage = null;
    target.lnAttachment = null;
  }
}
