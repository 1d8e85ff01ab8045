/*
 * Holds one signaling message: a service code plus a payload, kept as raw bytes and, once parsed
 * or built up with put, as a JSON object. Received packets get their bytes through setData and are
 * then parsed as UTF-8 JSON. Outgoing packets are filled through put, which creates the JSON
 * object on first use. The getters read from that object and return defaults when it is absent.
 * toString prints the SignalingType name when the code is known.
 */
package app.net.packet;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Packet {

	public int length = 0;
	public short serviceId = 0;
	public byte[] data = new byte[0];
	
	public static final byte[] HEADER = "ST".getBytes();
	
	public JSONObject json = null;
	
	public Packet() {
	}
	
	public void setData(byte[] data) {
		this.data = data;
		// length follows data.length; parse does nothing when it is zero, leaving json null.
		this.length = data.length;
	}
	
	public Packet(short serviceId){
		this.serviceId = serviceId;
	}

	public Packet(SignalingType serviceId){
		this.serviceId = serviceId.code;
	}

	public void parse() {
		if(length > 0) {
			try {
				json = new JSONObject(new String(data, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				try {
					json = new JSONObject(new String(data));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void put(String key, Object value){
		if(json == null){
			json = new JSONObject();
		}
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public Object get(String key){
		try {
			return json.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String getOptString(String key){
		if(json != null){
			return json.optString(key);
		}
		return "";
	}

	public JSONArray getOptJsonArray(String key){
		if(json != null){
			return json.optJSONArray(key);
		}
		return null;
	}
	
	/**
	 * Returns null when there is no JSON, but a missing key in existing JSON still throws
	 * JSONException.
	 */
	public Integer getInt(String key) throws JSONException{
		if(json != null){
			return json.getInt(key);
		}
		return null;
	}
	
	public Integer getOptInt(String key){
		if(json != null){
			return json.optInt(key);
		}
		return 0;
	}

	public long getOptLong(String key){
		if(json != null){
			return json.optLong(key);
		}
		return 0;
	}
	
	public JSONObject getOptJsonObject(String key){
		if(json != null){
			return json.optJSONObject(key);
		}
		return null;
	}
	
	public String getString(String key) throws JSONException{
		if(json != null){
			return json.getString(key);
		}
		return null;
	}
	
	public boolean getBoolean(String key) throws JSONException{
		if(json != null){
			return json.getBoolean(key);
		}
		return false;
	}

	@Override
	public String toString() {
		
		String data;
		if(json == null){
			// Without JSON, the raw bytes are decoded with the platform default charset.
			data = new String(this.data);
		}else{
			data = json.toString();
		}
		
		if(SignalingType.byCode.get((int)serviceId)!=null){
			return "Service=" + SignalingType.byCode.get((int)serviceId) + " | "
				+ "DATA=" + data;
		}else{
			return "Service=" + serviceId + " (UNKNOW_PACKET) | " + "DATA="	+ data;
		}
		
	}
}
