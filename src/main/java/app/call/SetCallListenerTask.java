package app.call;

import com.milatro.call.MilatroCall2;

/**
 * Every task checks callListener for null, so setting null silences all call callbacks.
 */
public class SetCallListenerTask implements Runnable {
  public final MilatroCall2 call;
  public final MilatroCall2.MilatroCallListener listener;

  public SetCallListenerTask(MilatroCall2 call, MilatroCall2.MilatroCallListener listener) {
    this.call = call;
    this.listener = listener;
  }

  @Override
  public void run() {
    call.callListener = listener;
  }
}
