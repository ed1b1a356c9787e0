// Stand-in for the sign-in server, which can't be had here. It is not the real server: it keeps its
// accounts in a text file, one a line: ID, password and "si" or "no" for enabled, split by spaces.
// It answers a POST to /login with the form fields email, password and solo_verifica by one word:
// abilitato, non_abilitato or non_esiste. With solo_verifica=true the password is not checked.
// Start: java stubs/ServerLogin.java ACCOUNTS_FILE [PORT]   (port 0 takes a free one; it prints the port)
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class ServerLogin {

	public static void main(String[] args) throws Exception {
		Path utenti = Path.of(args[0]);
		int porta = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		server.createContext("/login", scambio -> {
			Map<String, String> campi = new HashMap<>();
			for (String coppia : new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] cv = coppia.split("=", 2);
				campi.put(cv[0], cv.length > 1 ? URLDecoder.decode(cv[1], StandardCharsets.UTF_8) : "");
			}
			boolean soloVerifica = "true".equals(campi.get("solo_verifica"));
			String risposta = "non_esiste";
			for (String riga : Files.readAllLines(utenti, StandardCharsets.UTF_8)) {
				String[] utente = riga.trim().split("\\s+");
				if (utente.length == 3 && utente[0].equals(campi.get("email"))
						&& (soloVerifica || utente[1].equals(campi.get("password"))))
					risposta = utente[2].equals("si") ? "abilitato" : "non_abilitato";
			}
			byte[] corpo = risposta.getBytes(StandardCharsets.UTF_8);
			scambio.sendResponseHeaders(200, corpo.length);
			scambio.getResponseBody().write(corpo);
			scambio.close();
		});
		server.start();
		System.out.println(server.getAddress().getPort());
	}
}
