/*
 * Unit tests for CategoriaDataSource, IteratorDataSource and RangoFechaDataSource. Each test
 * advances a source with next() and reads values through getFieldValue, using JRDesignField
 * objects built by the static helpers, which HorarioTest also imports. The date-range tests check
 * which fields a date row exposes and how the declared field class and description change the
 * answer, both alone and with one set of dates repeated for each row of a JDBC query.
 */
package org.peldarex.sigae.report.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.Test;

public class DataSourcesTest {

	/**
	 * The value class matters: RangoFechaDataSource answers DAY_OF_WEEK as a number for Integer
	 * and as a date for Date.
	 */
	static JRDesignField campo(String nombre, Class clase) {
		JRDesignField campo = new JRDesignField();
		campo.setName(nombre);
		campo.setValueClass(clase);
		return campo;
	}

	static Object valor(JRDataSource ds, String nombre) throws Exception {
		return ds.getFieldValue(campo(nombre, Object.class));
	}

	/**
	 * clear() zeroes the time fields, so the result equals the midnight dates the sources return
	 * in the default time zone.
	 */
	static Date fecha(int dia) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.DECEMBER, dia);
		return c.getTime();
	}

	@Test
	public void categoriaUnaFilaPorEntrada() throws Exception {
		// A LinkedHashMap keeps insertion order, which fixes the row order A, B, C.
		Map mapa = new LinkedHashMap();
		mapa.put("A", new Integer(3));
		mapa.put("B", new Integer(1));
		mapa.put("C", null);
		CategoriaDataSource ds = new CategoriaDataSource(mapa);
		assertTrue(ds.next());
		assertEquals("A", valor(ds, "CATEGORIA"));
		assertEquals(new Integer(3), valor(ds, "VALOR"));
		// The total is 3 + 1 = 4, so A is 3 / 4 = 75 percent and B is 1 / 4 = 25 percent.
		assertEquals(new Integer(4), valor(ds, "TOTAL"));
		assertEquals(new Float(75), valor(ds, "PORCENTAJE"));
		assertTrue(ds.next());
		assertEquals(new Float(25), valor(ds, "PORCENTAJE"));
		// A null value counts as zero in the total.
		assertTrue(ds.next());
		assertEquals("C", valor(ds, "CATEGORIA"));
		assertNull(valor(ds, "VALOR"));
		assertEquals(new Float(0), valor(ds, "PORCENTAJE"));
		assertFalse(ds.next());
	}

	@Test
	public void iteratorUnaFilaPorElemento() throws Exception {
		// Any field name returns the current element.
		IteratorDataSource ds = new IteratorDataSource(Arrays.asList(new Object[] {"x", "y"}).iterator());
		assertTrue(ds.next());
		assertEquals("x", valor(ds, "CUALQUIERA"));
		assertTrue(ds.next());
		assertEquals("y", valor(ds, "OTRO"));
		assertFalse(ds.next());
	}

	@Test
	public void rangoIncluyeElFinYNumeraDomingoSiete() throws Exception {
		// Saturday 19 to Monday 21.
		RangoFechaDataSource ds = new RangoFechaDataSource(fecha(19), fecha(21), Calendar.DAY_OF_MONTH, 1);
		int[] dias = {19, 20, 21};
		// Days of the week run from Monday 1 to Sunday 7, unlike Calendar, where Sunday is 1.
		int[] semana = {6, 7, 1};
		for(int i=0; i<dias.length; i++) {
			assertTrue(ds.next());
			assertEquals(new Integer(2026), valor(ds, "YEAR"));
			// MONTH keeps Calendar's zero-based numbering, so December is 11.
			assertEquals(new Integer(Calendar.DECEMBER), valor(ds, "MONTH"));
			assertEquals(new Integer(dias[i]), valor(ds, "DAY_OF_MONTH"));
			assertEquals(new Integer(semana[i]), ds.getFieldValue(campo("DAY_OF_WEEK", Integer.class)));
			assertEquals(fecha(dias[i]), valor(ds, "TIME"));
		}
		assertFalse(ds.next());
		// A start after the end gives no rows.
		assertFalse(new RangoFechaDataSource(fecha(21), fecha(19), Calendar.DAY_OF_MONTH, 1).next());
	}

	@Test
	public void rangoDiaDeSemanaComoFecha() throws Exception {
		// Wednesday 16: its Monday is the 14th whatever the locale's first day of the week.
		RangoFechaDataSource ds = new RangoFechaDataSource(fecha(16), fecha(16), Calendar.DAY_OF_MONTH, 1);
		assertTrue(ds.next());
		JRDesignField lunes = campo("DAY_OF_WEEK", Date.class);
		// The description holds the Calendar constant of the weekday wanted, here MONDAY (2).
		lunes.setDescription(String.valueOf(Calendar.MONDAY));
		assertEquals(fecha(14), ds.getFieldValue(lunes));
		assertEquals(fecha(14), ds.getFieldValue(campo("FIRST_DAY_OF_WEEK", Date.class)));
		// Not a Date: read from the query, and there is none.
		assertNull(ds.getFieldValue(campo("FIRST_DAY_OF_WEEK", Integer.class)));
		// Sunday 20 ends the week of Monday 14, also where weeks start on Sunday.
		Locale locale = Locale.getDefault();
		// Locale.US starts weeks on Sunday; the finally block restores the default so other tests
		// are unaffected.
		Locale.setDefault(Locale.US);
		try {
			ds = new RangoFechaDataSource(fecha(20), fecha(20), Calendar.DAY_OF_MONTH, 1);
			assertTrue(ds.next());
			assertEquals(fecha(14), ds.getFieldValue(lunes));
			assertEquals(fecha(14), ds.getFieldValue(campo("FIRST_DAY_OF_WEEK", Date.class)));
			assertEquals(fecha(20), ds.getFieldValue(campo("LAST_DAY_OF_WEEK", Date.class)));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void rangoSeRepitePorCadaFilaDeLaConsulta() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:rango;MODE=Oracle");
		try {
			conn.createStatement().execute("CREATE TABLE T (ID NUMBER(10), NOMBRE VARCHAR2(10));"
				+ "INSERT INTO T VALUES (1, 'uno'), (2, 'dos'), (3, 'tres')");
			// The parameter 3 keeps the rows uno and dos, and each is repeated for days 1 and 2,
			// giving 2 × 2 = 4 rows.
			RangoFechaDataSource ds = new RangoFechaDataSource(conn, "select NOMBRE from T where ID < ? order by ID",
				new Object[] {new Integer(3)}, fecha(1), fecha(2), Calendar.DAY_OF_MONTH, 1);
			String[] nombres = {"uno", "uno", "dos", "dos"};
			for(int i=0; i<nombres.length; i++) {
				assertTrue(ds.next());
				assertEquals(nombres[i], ds.getFieldValue(campo("NOMBRE", String.class)));
				// i % 2 + 1 gives the day sequence 1, 2, 1, 2.
				assertEquals(new Integer(i % 2 + 1), valor(ds, "DAY_OF_MONTH"));
			}
			assertFalse(ds.next());
			ds.close();
		} finally {
			conn.close();
		}
	}
}
