/*
 * Replaces the call's listener with the given one. The shown tasks that report through
 * callListener check it for null before each call.
 */
package app.call;

import com.milatro.call.MilatroCall;

public class SetListenerTask implements Runnable {
    public final MilatroCall call;
    public final MilatroCall.MilatroCallListener listener;

    public SetListenerTask(MilatroCall call, MilatroCall.MilatroCallListener listener) {
        this.call = call;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.call.callListener = this.listener;
    }
}
