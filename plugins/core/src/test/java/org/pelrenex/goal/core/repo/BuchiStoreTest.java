/*
 * Starts a local store server on a free port, points the client at it through the buchistore.url
 * system property and registers the GFF codec. The test then uploads a one-state Büchi automaton
 * over HTTP, lists the entries, and opens the entry back as an automaton. The server is started
 * once before all tests and stopped after all of them.
 */
package org.pelrenex.goal.core.repo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.io.CodecRepository;
import org.pelrenex.goal.core.io.GFFCodec;

import buchistore.StoreServer;

/**
 * The store client against the stand-in store (stubs/buchistore).
 */
public class BuchiStoreTest {

	private static StoreServer server;

	@BeforeAll
	public static void start() throws Exception {
		// Port 0 leaves the choice of port to the server, and getPort is then read to build the
		// address.
		server = new StoreServer(0);
		server.start();
		// The store address ends with a slash after the port number.
		System.setProperty("buchistore.url", "http://localhost:" + server.getPort() + "/");
		// The uploaded body is GFF and the entry is later opened back as an automaton, so the
		// codec is registered once before any test runs.
		CodecRepository.add(1, new GFFCodec());
	}

	@AfterAll
	public static void stop() {
		server.stop();
	}

	private static void upload(Automaton aut, String formula) throws Exception {
		ByteArrayOutputStream gff = new ByteArrayOutputStream();
		// The automaton is encoded as GFF in memory and sent as the raw POST body, while the
		// URL-encoded formula and the author travel in the query string.
		new GFFCodec().encode(aut, gff);
		HttpURLConnection conn = (HttpURLConnection) new URL(BuchiStore.UPLOAD_URL + "?formula="
				+ URLEncoder.encode(formula, "UTF-8") + "&author=tester").openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		OutputStream out = conn.getOutputStream();
		out.write(gff.toByteArray());
		out.close();
		// Reading the response code completes the request, and any status other than 200 fails the
		// test.
		assertEquals(200, conn.getResponseCode());
	}

	@Test
	public void uploadSearchDownload() throws Exception {
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "p" });
		State s = aut.createState();
		aut.addInitialState(s);
		aut.createTransition(s, s, "p");
		BuchiAcc acc = new BuchiAcc();
		aut.setAcc(acc);
		// s is the only state and it is accepting, so the automaton accepts exactly the words
		// where p holds forever.
		acc.add(s);
		upload(aut, "G p");

		RemoteEntry[] entries = BuchiStore.getEntries();
		// Exactly one entry is expected, so the store must hold nothing but this upload.
		assertEquals(1, entries.length);
		assertEquals("G p", entries[0].getFormula());
		assertEquals(1, entries[0].getStateSize());
		assertEquals("tester", entries[0].getAuthor());

		Automaton back = Repository.openAsAutomaton(entries[0]);
		assertEquals(1, back.getStateSize());
		// The downloaded automaton must carry the formula it was uploaded with.
		assertEquals("G p", back.getFormula());
	}

}
