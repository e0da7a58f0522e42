/*
 * Runs the Ejemplos report samples end to end against one in-memory H2 database in Oracle mode
 * that is built once for the class from the schema script plus a few rows. Each test first deletes
 * the PDF, then runs one sample. It then pulls the PDF's text with PDFBox and checks that the
 * expected phrases appear in that order. The static connection stays open until all tests end,
 * which keeps the named in-memory database alive for connections that main opens on its own from
 * the same URL.
 */
package org.peldarex.sigae.report;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs each sample on rows put in H2 and reads the text of the p1.pdf that it writes under
 * sigae.ruta (target/reports/, set by the build).
 */
public class EjemplosTest {
	private static final String URL = "jdbc:h2:mem:ejemplos;MODE=Oracle";
	private static final File PDF = new File(System.getProperty("sigae.ruta"), "p1.pdf");
	private static Connection conn;

	@BeforeClass
	public static void crearBase() throws Exception {
		conn = DriverManager.getConnection(URL, "sa", "");
		Statement st = conn.createStatement();
		// The script path is relative, so the tests must run from the project root.
		st.execute("RUNSCRIPT FROM 'src/main/sql/sigae.sql'");
		// Codes and order columns disagree, so the output shows that FUEORDEN, ARMORDEN and TIPDOCORDEN rule.
		st.execute("INSERT INTO G_FUERZA VALUES (1, 'Armada', 2), (2, 'Ejercito', 1)");
		// Ejercito's arms are CAB (id 2, order 2) and ART (id 3, order 1), so Artilleria must
		// print before Caballeria even though Caballeria's id is lower.
		st.execute("INSERT INTO G_ARMA VALUES (1, 1, 'SUB', 'Submarinos', 'D1', 1), "
			+ "(2, 2, 'CAB', 'Caballeria', 'D2', 2), (3, 2, 'ART', 'Artilleria', 'D3', 1)");
		// The order column runs opposite to the ids: Pasaporte 1, Tarjeta 2, Extranjeria 3.
		st.execute("INSERT INTO G_TIPO_DOCUMENTO VALUES (1, 'CE', 'Extranjeria', 'D1', 3), "
			+ "(2, 'TI', 'Tarjeta', 'D2', 2), (3, 'PA', 'Pasaporte', 'D3', 1)");
		// Carlos has identification '100' and Andres '300', so sorting by identification puts
		// Carlos first.
		st.execute("INSERT INTO G_ALUMNO VALUES (1, 'Oficiales', '300', 'Andres'), (2, 'Oficiales', '100', 'Carlos')");
	}

	@AfterClass
	public static void cerrarBase() throws Exception {
		conn.close();
	}

	@Before
	public void borrarPdf() {
		// A stale p1.pdf from an earlier test would let a sample that writes nothing pass; the
		// false result when no file exists is ignored.
		PDF.delete();
	}

	private static String pdf() throws Exception {
		PDDocument doc = Loader.loadPDF(PDF);
		try {
			return new PDFTextStripper().getText(doc);
		} finally {
			doc.close();
		}
	}

	/**
	 * Each part is searched only after the previous match, so a part that appears only earlier in
	 * the text gives -1 and fails; with "Artilleria" at 50, "Caballeria" is searched from 51.
	 */
	private static void assertEnOrden(String texto, String[] partes) {
		int anterior = -1;
		for(int i=0; i<partes.length; i++) {
			int pos = texto.indexOf(partes[i], anterior + 1);
			assertTrue(partes[i] + " out of order in: " + texto, pos > anterior);
			anterior = pos;
		}
	}

	@Test
	public void mainAgrupaArmasPorFuerza() throws Exception {
		// main reads its connection from these properties, and the URL reaches the database that
		// crearBase filled.
		System.setProperty("sigae.url", URL);
		System.setProperty("sigae.usuario", "sa");
		System.setProperty("sigae.clave", "");
		Ejemplos.main(new String[0]);
		String texto = pdf();
		assertEnOrden(texto, new String[] {"Armas por Fuerza Militar", "Fuerza Militar: Ejercito", "Artilleria",
			"Caballeria", "Fuerza Militar: Armada", "Submarinos"});
	}

	@Test
	public void formatoEnOrdenDeTipo() throws Exception {
		Ejemplos.ejemploParametroFormato1(conn);
		assertEnOrden(pdf(), new String[] {"Tipos de Documento", "PA", "Pasaporte", "Tarjeta", "Extranjeria"});
	}

	@Test
	public void ordenPorIdentificacion() throws Exception {
		Ejemplos.ejemploOrden(conn);
		// The design's own second sort field, NOMBRE, would put Andres first.
		assertEnOrden(pdf(), new String[] {"Carlos", "Andres"});
	}
}
