/*
 * Stand-in for the HTTP geocoding service that GeocodeTask asks (/maps/api/geocode/json?address=...):
 * a small server on loopback, started only by tests and the start. It answers with status "OK"
 * and every place of its places file (lat,lng,formatted_address per line) whose address contains
 * the query, ignoring case, or with status "ZERO_RESULTS" when none does.
 */
package geocode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class GeocodeServer implements HttpHandler {

	public static final String PATH = "/maps/api/geocode/json";

	private List<String> places;
	private HttpServer server;

	/**
	 * Starts the server on a free loopback port, answering from the given places file
	 * (stubs/geocode/places.csv).
	 */
	public GeocodeServer(File placesFile) throws IOException {
		places = Files.readAllLines(placesFile.toPath(), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, this);
		server.start();
	}

	/**
	 * The URL to give GeocodeTask as its geocoding server.
	 */
	public String getUrl() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = "";
		// Only address is read and other parameters are ignored; a blank address gives
		// ZERO_RESULTS, where the public API answers INVALID_REQUEST.
		for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
			if (parameter.startsWith("address="))
				query = URLDecoder.decode(parameter.substring("address=".length()), "UTF-8").trim().toLowerCase();
		}

		StringBuilder results = new StringBuilder();
		for (String line : places) {
			if (line.startsWith("#") || line.trim().isEmpty())
				continue;
			// lat,lng,formatted_address: the address keeps its own commas.
			String[] place = line.split(",", 3);
			if (query.length() > 0 && place[2].toLowerCase().contains(query)) {
				if (results.length() > 0)
					results.append(",");
				// Each result has only formatted_address and geometry.location; the public
				// Geocoding API also returns address_components, types and place_id.
				results.append("{\"formatted_address\":\"").append(place[2])
						.append("\",\"geometry\":{\"location\":{\"lat\":").append(place[0])
						.append(",\"lng\":").append(place[1]).append("}}}");
			}
		}

		String status = results.length() > 0 ? "OK" : "ZERO_RESULTS";
		byte[] body = ("{\"status\":\"" + status + "\",\"results\":[" + results + "]}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
