/*
 * Callback that receives an optional Throwable and either ends the pick or starts chat picking. On
 * an error it clears the pending picker request and the session holder, then reports the error
 * through callback. Without an error it reads the chat filters from the provider's config and
 * starts pickChats. It passes pickChats a new PickerLauncher that carries the same callback,
 * context, flags, provider and receiver forward.
 */
package app.util;

import android.content.Context;
import android.os.ResultReceiver;

import com.kakao.sdk.friend.model.PickerChatFilter;
import com.kakao.sdk.friend.model.SelectedChat;
import com.kakao.sdk.friend.model.SelectedUsers;

import app.util.fd1;
import app.util.k92;
import app.util.kw4;
import app.util.sy1;
import app.util.u60;
import app.util.ud1;

import java.util.List;

public final class PickerResultHandler extends k92 implements fd1 {

  public final ud1<SelectedUsers, SelectedChat, Throwable, kw4> callback;

  public final PickerConfigProvider picker;

  public final Context context;

  public final boolean allowMultiple;

  public final boolean allowCancel;

  public final ResultReceiver resultReceiver;

  public PickerResultHandler(
      ud1<? super SelectedUsers, ? super SelectedChat, ? super Throwable, kw4> callback,
      PickerConfigProvider picker,
      Context context,
      boolean allowMultiple,
      boolean allowCancel,
      ResultReceiver resultReceiver) {
    // Kotlin lambda arity 1, matching the single argument invoke takes.
    super(1);
    this.callback = (ud1<SelectedUsers, SelectedChat, Throwable, kw4>) callback;
    this.picker = picker;
    this.context = context;
    this.allowMultiple = allowMultiple;
    this.allowCancel = allowCancel;
    this.resultReceiver = resultReceiver;
  }

  @Override
  public Object invoke(Object o) {
    Throwable err = (Throwable) o;
    if (err != null) {
      // The pending request is cleared before the error is reported.
      PickerSession.pendingRequest = null;
      if (SessionHolder.instance == null) {
        SessionHolder.instance = new SessionHolder();
      }
      SessionHolder session = SessionHolder.instance;
      sy1.m(session);
      session.getClass();
      SessionHolder.instance = null;
      // Passes null for the selected users and chat, with the error as the third argument.
      callback.J(null, null, err);
    } else {
      List<PickerChatFilter> list = picker.getConfig().getChatFilters();
      boolean useDefault = true;
      // A null or empty filter list falls back to a list holding only PickerChatFilter.REGULAR.
      if (list != null && !list.isEmpty()) {
        useDefault = false;
      }
      if (useDefault) {
        list = u60.k(PickerChatFilter.REGULAR);
      }
      PickerSession.INSTANCE.getClient().pickChats(list, new PickerLauncher(
          callback,
          context,
          allowMultiple,
          allowCancel,
          picker,
          resultReceiver));
    }
    return kw4.a;
  }
}
