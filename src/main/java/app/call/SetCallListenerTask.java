/*
 * Replaces the call's listener when run, so callbacks from other tasks reach the new listener only
 * after this task has executed.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class SetCallListenerTask implements Runnable {
  public final MilatroCall call;
  public final MilatroCall.MilatroCallListener listener;

  public SetCallListenerTask(MilatroCall call, MilatroCall.MilatroCallListener listener) {
    this.call = call;
    this.listener = listener;
  }

  @Override
  public void run() {
    call.callListener = listener;
  }
}
