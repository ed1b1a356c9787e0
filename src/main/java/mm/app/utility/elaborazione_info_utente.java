/*
 * Sends the sign-in form to costanti.INDIRIZZO_SERVER as a URL-encoded POST body and turns the
 * reply into one trimmed word. Before any request, it checks through ConnectivityManager that a
 * network is active. CheckLogin does its network I/O on the calling thread and blocks until the
 * reply arrives or the request fails.
 */
package mm.app.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Chiede al server di identificazione (costanti.INDIRIZZO_SERVER) se un utente è abilitato.
 */
public class elaborazione_info_utente {

	private Context context;

	/** Costruito prima di onCreate: tiene solo il context. */
	public elaborazione_info_utente(Context context) {
		this.context = context;
	}

	public boolean IsInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rete = cm.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, which counts as not
		// connected.
		return rete != null && rete.isConnected();
	}

	/**
	 * Invia email, password e solo_verifica (true: il server controlla che l'utente esista e sia
	 * abilitato, non la password) e rende la parola della risposta: abilitato, non_abilitato o
	 * non_esiste; non_connesso senza rete, errore_server se il server non risponde.
	 */
	public String CheckLogin(String email, String password, boolean soloVerifica) {
		if (!IsInternetConnected())
			return "non_connesso";
		try {
			// The address is read on every call, so a change to costanti.INDIRIZZO_SERVER applies
			// to the next request.
			HttpURLConnection connessione = (HttpURLConnection) new URL(costanti.INDIRIZZO_SERVER).openConnection();
			// Enabling output makes HttpURLConnection send the request as a POST with a body.
			connessione.setDoOutput(true);
			// Each value is encoded so that an & or = inside an email or password can't split the
			// fields; for example, the password a&b is sent as a%26b. The boolean goes as the text
			// true or false.
			String parametri = "email=" + URLEncoder.encode(email, "UTF-8")
					+ "&password=" + URLEncoder.encode(password, "UTF-8")
					+ "&solo_verifica=" + soloVerifica;
			OutputStream out = connessione.getOutputStream();
			out.write(parametri.getBytes("UTF-8"));
			out.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(connessione.getInputStream(), "UTF-8"));
			// Only the first line of the reply is read. An empty body gives null, which is
			// returned as an empty string, a value none of the listed words matches.
			String risposta = in.readLine();
			in.close();
			return risposta == null ? "" : risposta.trim();
		} catch (IOException e) {
			// A refused connection, a timeout and an HTTP status of 400 or above all end here,
			// because getInputStream throws on error statuses.
			return "errore_server";
		}
	}
}
