// Stand-in for the animation mod's web API (account link, sessions, supporter accessories, assets, the static API
// document), on 127.0.0.1; a program of its own: ApiStandIn PORT DATA_DIR serves until stopped.
package mobends.apistandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;

/**
 * Works on its data folder: {@code codes/<code>.json} ({@code {"displayName"}}: link codes an account handed
 * out), {@code sessions/<token>.json}, {@code accessories.json} (accessory details by key),
 * {@code players/<name>.json} (a player's settings by key: hidden, color), {@code assets/manifest.json}
 * ({@code {"assets": [{"id", "version", "path"}]}}), the files under {@code assets/files/} and
 * {@code static-api.json} (the web links' destinations, served as {@code /static-api.json}).
 * A billing service stands behind the real one, so every accessory answers locked here.
 */
public final class ApiStandIn {
	private static final SecureRandom RANDOM = new SecureRandom();

	private final Path data;
	private final int port;

	private ApiStandIn(Path data, int port) {
		this.data = data;
		this.port = port;
	}

	/** Starts the server; port 0 takes a free one ({@code getAddress().getPort()}). */
	public static HttpServer start(int port, Path dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ApiStandIn api = new ApiStandIn(dataDir, server.getAddress().getPort());
		server.createContext("/", api::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + " with " + args[1]);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		try {
			if (route.startsWith("GET /assets/")) {
				Path folder = data.resolve("assets/files").normalize();
				Path file = folder.resolve(route.substring("GET /assets/".length())).normalize();
				if (!file.startsWith(folder) || !Files.isRegularFile(file)) throw new ApiError(404, "not_found");
				reply(exchange, 200, Files.readAllBytes(file));
				return;
			}
			JsonObject answer = switch (route) {
				case "POST /api/minecraft-link/start" -> start(body(exchange));
				case "POST /api/minecraft-link/confirm" -> confirm(body(exchange));
				case "GET /api/minecraft-link/session" -> session(exchange, false);
				case "DELETE /api/minecraft-link/session" -> session(exchange, true);
				case "GET /api/supporters/accessories" -> wrap(read("accessories.json"));
				case "GET /api/assets/manifest" -> manifest();
				case "GET /static-api.json" -> read("static-api.json");
				default -> {
					if (route.startsWith("GET /api/supporters/players/")) yield player(route.substring("GET /api/supporters/players/".length()));
					throw new ApiError(404, "not_found");
				}
			};
			if (answer == null) reply(exchange, 204, null);
			else reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (ApiError e) {
			JsonObject error = new JsonObject();
			error.addProperty("error", e.getMessage());
			reply(exchange, e.status, error.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | RuntimeException e) {
			reply(exchange, 500, "{\"error\":\"server_error\"}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject start(JsonObject body) throws IOException {
		Path codeFile = codeFile(body);
		JsonObject code = read(codeFile);
		String serverId = hex(20);
		code.addProperty("serverId", serverId);
		write(codeFile, code);
		JsonObject answer = new JsonObject();
		answer.addProperty("serverId", serverId);
		answer.add("account", account(code));
		return answer;
	}

	private JsonObject confirm(JsonObject body) throws IOException {
		Path codeFile = codeFile(body);
		String username = text(body, "username");
		if (username == null || !username.matches("\\w{1,16}")) throw new ApiError(400, "invalid_request");
		JsonObject code = read(codeFile);
		String serverId = text(code, "serverId");
		if (serverId == null) throw new ApiError(409, "not_started");
		// Offline-mode profile ids are derived from the name, as the stand-in client's are.
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8));
		if (!MinecraftSessionService.hasJoined(uuid, serverId)) throw new ApiError(403, "join_not_verified");

		String token = hex(16);
		JsonObject session = new JsonObject();
		session.addProperty("uuid", uuid.toString().replace("-", ""));
		session.addProperty("username", username);
		session.add("account", account(code));
		write(data.resolve("sessions").resolve(token + ".json"), session);
		Files.delete(codeFile);
		JsonObject answer = session.deepCopy();
		answer.addProperty("token", token);
		return answer;
	}

	private JsonObject session(HttpExchange exchange, boolean delete) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String token = authorization == null ? "" : authorization.replaceFirst("^Bearer ", "");
		Path file = data.resolve("sessions").resolve(token + ".json");
		if (!token.matches("[0-9a-f]{32}") || !Files.isRegularFile(file)) throw new ApiError(401, "invalid_token");
		if (!delete) return read(file);
		Files.delete(file);
		return null;
	}

	private JsonObject player(String name) throws IOException {
		if (!name.matches("\\w{1,16}")) throw new ApiError(400, "invalid_request");
		JsonObject settings = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : read(data.resolve("players").resolve(name + ".json")).entrySet()) {
			JsonObject own = entry.getValue().getAsJsonObject().deepCopy();
			// Nobody has paid here: no file may unlock an accessory.
			own.addProperty("unlocked", false);
			settings.add(entry.getKey(), own);
		}
		return wrap(settings);
	}

	private JsonObject manifest() throws IOException {
		JsonObject manifest = read(data.resolve("assets/manifest.json"));
		manifest.addProperty("baseUrl", "http://127.0.0.1:" + port + "/assets/");
		return manifest;
	}

	private Path codeFile(JsonObject body) throws IOException {
		String code = text(body, "code");
		if (code == null || code.isEmpty()) throw new ApiError(400, "invalid_request");
		Path file = data.resolve("codes").resolve(code + ".json");
		if (!code.matches("[\\w-]{1,32}") || !Files.isRegularFile(file)) throw new ApiError(404, "unknown_code");
		return file;
	}

	private static String hex(int bytes) {
		byte[] random = new byte[bytes];
		RANDOM.nextBytes(random);
		return HexFormat.of().formatHex(random);
	}

	private static JsonObject account(JsonObject code) {
		JsonObject account = new JsonObject();
		account.addProperty("displayName", text(code, "displayName"));
		return account;
	}

	private static JsonObject wrap(JsonObject accessories) {
		JsonObject answer = new JsonObject();
		answer.add("accessories", accessories);
		return answer;
	}

	private static String text(JsonObject json, String key) {
		JsonElement value = json.get(key);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
	}

	private static JsonObject body(HttpExchange exchange) throws IOException {
		try {
			return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new ApiError(400, "invalid_request");
		}
	}

	private JsonObject read(String name) throws IOException {
		return read(data.resolve(name));
	}

	/** A missing file reads as an empty object. */
	private static JsonObject read(Path file) throws IOException {
		return Files.isRegularFile(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonObject() : new JsonObject();
	}

	private static void write(Path file, JsonObject json) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, json.toString());
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static final class ApiError extends IOException {
		private final int status;

		ApiError(int status, String error) {
			super(error);
			this.status = status;
		}
	}
}
