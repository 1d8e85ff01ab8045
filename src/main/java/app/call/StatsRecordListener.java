/*
 * Appends each stats sample to the call's statsArray as an object keyed by the sample timestamp
 * and holding only bytesReceived.
 */
package app.call;

import com.milatro.call.MilatroCall;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsRecordListener implements MilatroCall.CallStatsListener {
    public final StatsRecordTask task;

    public StatsRecordListener(StatsRecordTask task) {
        this.task = task;
    }

    @Override // com.milatro.call.MilatroCall.CallStatsListener
    public void onCallStats(MilatroCall.MilatroCallStats stats) {
        try {
            JSONObject statsJSON = new JSONObject();
            statsJSON.put("bytesReceived", (long) stats.callBytesReceived);
            JSONObject json = new JSONObject();
            // Example: a sample at timestamp 1000 with 300 bytes appends
            // {"1000":{"bytesReceived":300}}.
            json.put(String.valueOf(stats.timeStamp), statsJSON);
            this.task.call.statsArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
