package org.peldarex.sigae.report.incrementer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.junit.Test;

/**
 * Fills incrementadores.jrxml: StringConcat and CategoriaIncrementer as report variables, and
 * StringConcat, ListIncrementer and MinuteIncrement as measures of a crosstab without totals.
 */
public class IncrementadoresTest {

	private long antes;
	private long despues;

	/** Fills the design from rows whose R is A, B, A, A and M 10, 20, null, 5, and returns its texts. */
	private List llenar() throws Exception {
		String[] r = {"A", "B", "A", "A"};
		Integer[] m = {new Integer(10), new Integer(20), null, new Integer(5)};
		List filas = new ArrayList();
		for(int i=0; i<r.length; i++) {
			Map fila = new HashMap();
			fila.put("R", r[i]);
			fila.put("M", m[i]);
			filas.add(fila);
		}
		antes = System.currentTimeMillis();
		JasperPrint print = JasperFillManager.fillReport(
			JasperCompileManager.compileReport(getClass().getResourceAsStream("/incrementadores.jrxml")),
			new HashMap(), new JRMapCollectionDataSource(filas));
		despues = System.currentTimeMillis();
		List textos = new ArrayList();
		textos(((JRPrintPage) print.getPages().get(0)).getElements(), textos);
		return textos;
	}

	@Test
	public void variablesDelReporte() throws Exception {
		List textos = llenar();
		assertTrue(textos.toString(), textos.contains("CONCAT=ABAA"));
		// Each row counts once, although the engine also increments to estimate the value.
		assertTrue(textos.toString(), textos.contains("CATEGORIAS={A=3, B=1}"));
	}

	@Test
	public void medidasDeCrosstab() throws Exception {
		List textos = llenar();
		assertMinutos(celda(textos, "A AAA [10, 5] "), 15);
		assertMinutos(celda(textos, "B B [20] "), 20);
	}

	private static void textos(List elementos, List textos) {
		for(Iterator it = elementos.iterator(); it.hasNext();) {
			JRPrintElement e = (JRPrintElement) it.next();
			if(e instanceof JRPrintText)
				textos.add(((JRPrintText) e).getText());
			else if(e instanceof JRPrintFrame)
				textos(((JRPrintFrame) e).getElements(), textos);
		}
	}

	private static long celda(List textos, String inicio) {
		for(Iterator it = textos.iterator(); it.hasNext();) {
			String t = (String) it.next();
			if(t.startsWith(inicio))
				return Long.parseLong(t.substring(inicio.length()));
		}
		throw new AssertionError(inicio + " not in " + textos);
	}

	/** MinuteIncrement starts from the time of the fill and adds each value's minutes. */
	private void assertMinutos(long valor, int minutos) {
		assertTrue(valor >= antes + minutos * 60000L && valor <= despues + minutos * 60000L);
	}
}
