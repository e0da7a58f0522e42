/*
 * Tests HorarioCiclicoDatasource and HorarioAciclicoDatasource on two in-memory tables: CLASE
 * holds classes by hour and weekday, DESCANSO holds breaks. Both constructors take a connection, a
 * class query with its parameters, the break query and the schedule arguments. The tests walk the
 * rows with assertFila, which checks HORA_CLASE and the start time, and then check the class
 * columns on each row. A break row sits between blocks and pushes the later blocks 30 minutes on,
 * while the last argument matches the final HORA_CLASE seen.
 */
package org.peldarex.sigae.report.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.peldarex.sigae.report.datasource.DataSourcesTest.valor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;

import net.sf.jasperreports.engine.JRDataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both schedules start at 07:00 in blocks of one 60-minute hour, with a break from 09:00 to 09:30.
 */
public class HorarioTest {
	/**
	 * Breaks come in start order, with the columns that the break rows expose.
	 */
	private static final String DESCANSOS = "select HORA_INI, HORA_FIN, NOMBRE from DESCANSO order by HORA_INI";
	private static Connection conn;

	@BeforeClass
	public static void crearTablas() throws Exception {
		// This connection stays open for the whole class, so the in-memory tables last across both
		// tests.
		conn = DriverManager.getConnection("jdbc:h2:mem:horario;MODE=Oracle");
		conn.createStatement().execute(
			"CREATE TABLE DESCANSO (HORA_INI TIME, HORA_FIN TIME, NOMBRE VARCHAR2(20));"
			+ "INSERT INTO DESCANSO VALUES (TIME '09:00:00', TIME '09:30:00', 'Descanso');"
			+ "CREATE TABLE CLASE (HORACLASE NUMBER(2), DIA_SEMANA NUMBER(1), MATERIA VARCHAR2(20), DOCENTE VARCHAR2(20),"
			+ " ESPACIO_FISICO VARCHAR2(20), GRUPO VARCHAR2(20));"
			+ "INSERT INTO CLASE VALUES (1, 1, 'Matematicas', 'Perez', 'Aula 1', 'G1'), (1, 3, 'Fisica', 'Rojas', 'Aula 3', 'G3'),"
			+ " (3, 2, 'Quimica', 'Diaz', 'Aula 2', 'G2')");
	}

	@AfterClass
	public static void cerrar() throws Exception {
		conn.close();
	}

	/** Moves to the next row and checks its HORA_CLASE and the hour and minute of HORA_INI. */
	private static void assertFila(JRDataSource ds, String horaClaseEIni) throws Exception {
		assertTrue(ds.next());
		// For block 3 the text reads "3 09:30"; breaks give "-1 HH:mm".
		assertEquals(horaClaseEIni, valor(ds, "HORA_CLASE") + " "
			+ new SimpleDateFormat("HH:mm").format(valor(ds, "HORA_INI")));
	}

	@Test
	public void ciclicoBloquesConClaseVaciosYDescanso() throws Exception {
		// DIA_SEMANA > 1 drops Matematicas (day 1) and keeps Fisica at hour 1 and Quimica at hour
		// 3.
		HorarioCiclicoDatasource ds = new HorarioCiclicoDatasource(conn,
			"select HORACLASE, MATERIA from CLASE where DIA_SEMANA > ? order by HORACLASE", new Object[] {new Integer(1)},
			DESCANSOS, null, 7, 0, 1, 60, 4);
		// Hours 1 (Fisica) and 3 (Quimica); hour 2 holds no class.
		assertFila(ds, "1 07:00");
		assertEquals("Fisica", valor(ds, "MATERIA"));
		// Empty blocks and breaks show nothing of the class that comes next.
		assertFila(ds, "2 08:00");
		assertNull(valor(ds, "MATERIA"));
		// The break numbers -1, reads its own columns and moves the clock to its end.
		assertFila(ds, "-1 09:00");
		assertEquals("Descanso", valor(ds, "NOMBRE"));
		assertNull(valor(ds, "MATERIA"));
		// Block 3 starts where the break ends, and block 4 starts 60 minutes later at 10:30.
		assertFila(ds, "3 09:30");
		assertEquals("Quimica", valor(ds, "MATERIA"));
		assertFila(ds, "4 10:30");
		// The break does not count toward the four blocks.
		assertFalse(ds.next());
		ds.close();
	}

	@Test
	public void aciclicoSemanaPorBloque() throws Exception {
		// There is one row per block, and each class goes into columns suffixed with its
		// DIA_SEMANA, such as MATERIA3 for Fisica. The query has no placeholder, so the parameters
		// are null.
		HorarioAciclicoDatasource ds = new HorarioAciclicoDatasource(conn,
			"select * from CLASE order by HORACLASE, DIA_SEMANA", null, DESCANSOS, null, 7, 0, 1, 60, 3);
		assertFila(ds, "1 07:00");
		assertEquals("Matematicas", valor(ds, "MATERIA1"));
		assertEquals("Perez", valor(ds, "DOCENTE1"));
		assertEquals("Aula 1", valor(ds, "ESPACIO_FISICO1"));
		assertEquals("G1", valor(ds, "GRUPO1"));
		assertEquals("Fisica", valor(ds, "MATERIA3"));
		assertNull(valor(ds, "MATERIA2"));
		assertFila(ds, "2 08:00");
		// No class is scheduled at hour 2, so every day's columns are empty.
		assertNull(valor(ds, "MATERIA2"));
		assertFila(ds, "-1 09:00");
		assertEquals("Descanso", valor(ds, "NOMBRE"));
		assertNull(valor(ds, "DOCENTE2"));
		assertFila(ds, "3 09:30");
		assertEquals("Quimica", valor(ds, "MATERIA2"));
		// Day 1 has no class at hour 3, so MATERIA1 stays null even though hour 1 had one.
		assertNull(valor(ds, "MATERIA1"));
		// The last argument, 3, ends the schedule after block 3.
		assertFalse(ds.next());
		ds.close();
	}
}
