/*
 * Plain stand-in for the union server's token check on loopback. A non-empty token gets
 * {"code":0,"userId":<userid>,"token":<made from the posted ones>}; an empty one {"code":1}.
 */
package com.obvadex.union.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TokenVerifyServer {

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
	}

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/verify", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
			}
			String userid = form.getOrDefault("userid", "");
			String token = form.getOrDefault("token", "");
			String reply = token.isEmpty() ? "{\"code\":1}"
					: "{\"code\":0,\"userId\":\"" + userid + "\",\"token\":\""
							+ UUID.nameUUIDFromBytes((userid + "|" + token).getBytes(UTF_8)) + "\"}";
			byte[] bytes = reply.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}
}
