// Stand-in for the vendor's download service (DWS), which cannot be had here: a small HTTP server on
// loopback that the real DWSRestClientImpl talks to at <endpoint>/service/v5/dws.
package com.mathworks.webservices.dws.standin;

import com.mathworks.webservices.client.core.xml.ErrorMessage;
import com.mathworks.webservices.client.core.xml.ErrorResponse;
import com.mathworks.webservices.dws.client.rest.model.LanguageCodesForProfileResponse;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;
import com.mathworks.webservices.dws.client.rest.model.ReleaseDatas;
import com.mathworks.webservices.dws.client.rest.model.UpdateRelease;
import com.mathworks.webservices.dws.client.rest.model.UpdateReleaseDataResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Serves, from the folder it is given:
 * <ul>
 * <li>GET /service/v5/dws/ping;</li>
 * <li>GET /service/v5/dws/updates and /updates/release: the updates of the asked release (parameter
 * {@code release}), read from the file {@code updates.txt} in the folder, one update a line:
 * {@code <release> <update name> <file in the folder>}; each becomes an UpdateRelease with one ReleaseData
 * (releaseId = name, url = this server's URL of the file);</li>
 * <li>GET /service/v5/dws/languagecodes: the language codes listed in the file {@code languagecodes.txt} in the
 * folder (none without it);</li>
 * <li>GET /&lt;path&gt;: the file at that path in the folder (component zips); anything else: 404.</li>
 * </ul>
 * Requests that decide entitlement (releasedata, installers, components) are refused with the
 * service's XML error response (error_type Server).
 */
public class DwsStandIn {

	private static final String SERVICE = "/service/v5/dws";

	private final HttpServer server;
	private final Path folder;
	private final JAXBContext context;

	public DwsStandIn(int port, File folder) throws IOException, JAXBException {
		this.folder = folder.toPath().toAbsolutePath().normalize();
		context = JAXBContext.newInstance(UpdateReleaseDataResponse.class, LanguageCodesForProfileResponse.class,
				ErrorResponse.class);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getEndpoint() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals(SERVICE + "/ping")) {
				send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(SERVICE + "/updates") || path.equals(SERVICE + "/updates/release")) {
				send(exchange, 200, marshal(updates(exchange.getRequestURI().getQuery())));
			} else if (path.equals(SERVICE + "/languagecodes")) {
				LanguageCodesForProfileResponse codes = new LanguageCodesForProfileResponse();
				for (String code : String.join(" ", lines("languagecodes.txt")).split("\\s+")) {
					if (!code.isEmpty()) {
						codes.getLanguageCode().add(code);
					}
				}
				send(exchange, 200, marshal(codes));
			} else if (path.matches(SERVICE + "/(releasedata|installers|components)")) {
				ErrorMessage message = new ErrorMessage();
				message.setCode("ENTITLEMENT_NOT_DECIDED");
				message.setMessage("The download service stand-in cannot decide entitlement here: " + path);
				message.setSeverity("ERROR");
				ErrorResponse error = new ErrorResponse();
				error.setErrorType("Server");
				error.getErrors().add(message);
				send(exchange, 403, marshal(error));
			} else {
				Path file = folder.resolve(path.substring(1)).normalize();
				boolean served = file.startsWith(folder) && Files.isRegularFile(file);
				send(exchange, served ? 200 : 404, served ? Files.readAllBytes(file) : new byte[0]);
			}
		} catch (JAXBException e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}

	private UpdateReleaseDataResponse updates(String query) throws IOException {
		UpdateReleaseDataResponse response = new UpdateReleaseDataResponse();
		List<String> parameters = query == null ? Collections.emptyList() : Arrays.asList(query.split("&"));
		for (String line : lines("updates.txt")) {
			String[] fields = line.trim().split("\\s+");
			if (fields.length == 3 && parameters.contains("release=" + fields[0])) {
				ReleaseData data = new ReleaseData();
				data.setReleaseId(fields[1]);
				data.setUrl(getEndpoint() + "/" + fields[2]);
				UpdateRelease update = new UpdateRelease();
				update.setName(fields[1]);
				update.setReleaseDatas(new ReleaseDatas());
				update.getReleaseDatas().getReleaseData().add(data);
				response.getUpdateRelease().add(update);
			}
		}
		return response;
	}

	private List<String> lines(String name) throws IOException {
		Path file = folder.resolve(name);
		return Files.isRegularFile(file) ? Files.readAllLines(file) : Collections.emptyList();
	}

	private byte[] marshal(Object response) throws JAXBException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		context.createMarshaller().marshal(response, out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Starts the stand-in: -Ddws.port (0 = a free port) and -Ddws.folder (default: the working folder). */
	public static void main(String[] args) throws Exception {
		DwsStandIn standIn = new DwsStandIn(Integer.getInteger("dws.port", 0), new File(System.getProperty("dws.folder", ".")));
		System.out.println("DWS stand-in at " + standIn.getEndpoint() + " serving " + standIn.folder);
	}
}
