/*
 * Stand-in for the sdkManager server that HttpUtil talks to (the operator's server can't be had
 * here): a loopback HTTP server on 127.0.0.1 and a free port, started by the example and the tests,
 * which point the setting sdkmanager.url at url(). Requests are the JSON that the SDK posts, in the
 * Base64 text of com.unicom.smspurchase.Base64 ('.' for '+'), passed unencrypted by the native
 * stand-in; answers are the JSON that the SDK's tasks read. Its answers come from the public fields,
 * which the example and tests may set. setPayConfOffline's pay list holds, unless payList is set, a
 * unicom and a telecom entry at each price that the SDK accepts (1 to 30), for offline payments.
 */
package sdkmanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManagerServer {

	public static final String UNICOM_SMS_NUMBER = "10655560";
	public static final String UNICOM_COMMAND = "DC";
	public static final String TELECOM_SMS_NUMBER = "1066916511";
	public static final String TELECOM_COMMAND = "TC";

	// setPayConfOffline's answer
	public int resultCode = 0;
	public int purAuth = 0;
	public int payLimit = 300;
	public int unicomSMSNum = 0;
	public int teleSMSNum = 0;
	public int mobileSMSNum = 0;
	public int checkPeriod = 7;
	public String purAuthDesc = "该商品暂停计费";
	/** The pay list; null gives a unicom and a telecom entry at each price from 1 to 30. */
	public String payList = null;

	/** The verification codes sent, by cellphone: the phone's inbox. */
	public final Map<String, String> inbox = new ConcurrentHashMap<String, String>();
	/** The verified cellphones, by imsi. */
	public final Map<String, String> numbers = new ConcurrentHashMap<String, String>();
	/** The last request of each kind, by its name. */
	public final Map<String, JSONObject> requests = new ConcurrentHashMap<String, JSONObject>();

	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/sdkManager/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sdkManager/";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/sdkManager/".length());
		String answer;
		int status = 200;
		try {
			if (name.equals("netNumber.jsp")) {
				String imsi = queryValue(exchange.getRequestURI().getRawQuery(), "imsi");
				String number = numbers.get(imsi);
				answer = number == null ? "" : number;
			} else {
				JSONObject request = readRequest(exchange.getRequestBody());
				requests.put(name, request);
				if (name.equals("setPayConfOffline")) {
					answer = payConf().toString();
				} else if (name.equals("getVerifyCode")) {
					answer = verifyCode(request).toString();
				} else if (name.equals("checkVerifyCode")) {
					answer = checkVerifyCode(request).toString();
				} else {
					status = 404;
					answer = "";
				}
			}
		} catch (JSONException | IllegalArgumentException e) {
			status = 400;
			answer = "";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject readRequest(InputStream in) throws IOException, JSONException {
		String text = new String(in.readAllBytes(), StandardCharsets.US_ASCII).trim();
		byte[] json = Base64.getDecoder().decode(text.replace('.', '+'));
		return new JSONObject(new String(json, StandardCharsets.UTF_8));
	}

	private static String queryValue(String query, String key) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(key + "=")) {
					return pair.substring(key.length() + 1);
				}
			}
		}
		return "";
	}

	private JSONObject payConf() throws JSONException {
		String list = payList;
		if (list == null) {
			StringBuilder entries = new StringBuilder();
			for (int money = 1; money <= 30; money++) {
				entries.append(money == 1 ? "" : ";")
						.append("unicom#" + money + "#" + UNICOM_SMS_NUMBER + "#" + UNICOM_COMMAND + "#1;")
						.append("telecom#" + money + "#" + TELECOM_SMS_NUMBER + "#" + TELECOM_COMMAND + "#1");
			}
			list = entries.toString();
		}
		JSONObject answer = new JSONObject();
		answer.put("resultCode", resultCode);
		answer.put("purAuth", purAuth);
		answer.put("payLimit", payLimit);
		answer.put("payList", list);
		answer.put("purAuthDesc", URLEncoder.encode(purAuthDesc, StandardCharsets.UTF_8));
		answer.put("unicomSMSNum", unicomSMSNum);
		answer.put("teleSMSNum", teleSMSNum);
		answer.put("mobileSMSNum", mobileSMSNum);
		answer.put("checkPeriod", checkPeriod);
		return answer;
	}

	private JSONObject verifyCode(JSONObject request) throws JSONException {
		String cellphone = request.optString("cellphone");
		JSONObject answer = new JSONObject();
		if (!cellphone.matches("[0-9]{11}")) {
			return answer.put("resultCode", "101");
		}
		inbox.put(cellphone, String.format("%06d", random.nextInt(1000000)));
		return answer.put("resultCode", "0");
	}

	private JSONObject checkVerifyCode(JSONObject request) throws JSONException {
		String cellphone = request.optString("cellphone");
		JSONObject answer = new JSONObject();
		if (!request.optString("verifyCode").equals(inbox.get(cellphone))) {
			return answer.put("resultCode", "134");
		}
		numbers.put(request.optString("imsi"), cellphone);
		return answer.put("resultCode", "0").put("cellphone", cellphone);
	}
}
