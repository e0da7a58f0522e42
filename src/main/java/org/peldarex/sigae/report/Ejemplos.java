/*
 * Fills compiled JasperReports templates with sample data and exports each result as PDF. main
 * opens one JDBC connection from system properties and passes it to one example method. Each
 * example loads a .jasper file under RUTA, fills it from the connection itself or from a query
 * result plus a parameter map, then exports. Every example writes the same p1.pdf under RUTA, so
 * each run replaces the last output.
 */
package org.peldarex.sigae.report;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JRSortField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignSortField;
import net.sf.jasperreports.engine.util.JRLoader;

public class Ejemplos {

	public static void main(String[] args) {
		try {
			// The driver must be registered before getConnection can resolve the URL; if the class
			// is missing, the catch prints the error before any connection opens.
			DriverManager.registerDriver( (Driver) ClassLoader.getSystemClassLoader().loadClass("oracle.jdbc.driver.OracleDriver").newInstance());
			Connection conn = DriverManager.getConnection(System.getProperty("sigae.url", "jdbc:oracle:thin:@127.0.0.1:1521:XE"),
				System.getProperty("sigae.usuario", "SIGAE1"), System.getProperty("sigae.clave", "CHANGE_ME"));
			// Only the grouping example runs; the other two accept the same open connection.
			ejemploParametroGrupo1(conn);
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ejemplo que reemplaza uno de los campos de ordenamiento del reporte
	 * por el campo IDENTIFICACION.
	 * @param conn
	 */
	public static void ejemploOrden(Connection conn){
		try {
			JasperReport report = (JasperReport)JRLoader.loadObject(RUTA+"inf_curso_prog/inicio_curso.jasper");
			JRDesignSortField sortField = new JRDesignSortField();
			sortField.setName("IDENTIFICACION");
			
			// Index 1 is overwritten, so the report must declare at least two sort fields; with
			// fewer, the assignment throws and the catch prints it.
			JRSortField[] sort = report.getSortFields();
			sort[1] = sortField;
			
			// A null parameter map with the connection as source makes the report run its own
			// query.
			JasperPrint reporte = JasperFillManager.fillReport(report, null, conn);
			JasperExportManager.exportReportToPdfFile(reporte, RUTA+"p1.pdf");						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ejemplo que llena un reporte con parametros de formato y los datos
	 * de una consulta.
	 * @param conn, Conexion con la base de datos
	 */
	public static void ejemploParametroFormato1(Connection conn){
		try {
			JasperReport report = (JasperReport)JRLoader.loadObject(RUTA+"parametros/parametros_formato1.jasper");
			String query = "select TIPDOCABREVIATURA As ABREVIATURA, G_TIPO_DOCUMENTO.TIPDOCNOMBRE As NOMBRE,\t"+
				"G_TIPO_DOCUMENTO.TIPDOCDESCRIPCION As DESCRIPCION from G_TIPO_DOCUMENTO order by TIPDOCORDEN";
			PreparedStatement pstmt = conn.prepareStatement(query);
			JRResultSetDataSource jrResultSet = new JRResultSetDataSource(pstmt.executeQuery());

			Map param = new HashMap();
			param.put("TITULO","Tipos de Documento");
			param.put("ESCNOMBRE","Escuela que genera el documento");
			param.put("SUBREPORT_DIR", RUTA);
			param.put("PATH_ICONO_EJERCITO", "icono1.jpg");
			param.put("PATH_ICONO_ESCUELA", "icono2.jpg");

			JasperPrint reporte = JasperFillManager.fillReport(report, param, jrResultSet);
			// The statement is closed only after the fill, since the data source reads the open
			// result set during it.
			pstmt.close();
			JasperExportManager.exportReportToPdfFile(reporte, RUTA+"p1.pdf");						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ejemplo que realiza el agrupamiento a nivel de datos y no a nivel del reporte
	 * @param conn
	 */
	public static void ejemploParametroGrupo1(Connection conn){
		try {
			JasperReport report = (JasperReport)JRLoader.loadObject(RUTA+"parametros/parametros_grupo1.jasper");
			// Ordering by FUEORDEN first keeps all rows of one GRUPO value together, which is what
			// lets the report group by data order alone.
			String query = "SELECT G_FUERZA.FUENOMBRE As GRUPO,\t"+
				"G_ARMA.ARMNOMBRE As NOMBRE,\t"+
				"G_ARMA.ARMDESCRIPCION As DESCRIPCION, \t"+
				"G_ARMA.ARMABREVIATURA As ABREVIATURA "+
				"FROM G_ARMA, G_FUERZA WHERE G_ARMA.ARMFUERZA = G_FUERZA.FUECODIGO "+ 
				"order by G_FUERZA.FUEORDEN, G_ARMA.ARMORDEN";

			PreparedStatement pstmt = conn.prepareStatement(query);
			JRResultSetDataSource jrResultSet = new JRResultSetDataSource(pstmt.executeQuery());

			Map param = new HashMap();
			param.put("TITULO","Armas por Fuerza Militar");
			param.put("NOMBRE_GRUPO","Fuerza Militar");
			param.put("ESCNOMBRE","Escuela que genera el documento");
			param.put("SUBREPORT_DIR", RUTA);
			param.put("PATH_ICONO_EJERCITO", "icono1.jpg");
			param.put("PATH_ICONO_ESCUELA", "icono2.jpg");

			JasperPrint reporte = JasperFillManager.fillReport(report, param, jrResultSet);
			pstmt.close();
			JasperExportManager.exportReportToPdfFile(reporte, RUTA+"p1.pdf");						
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * RUTA is joined to every path by plain concatenation, so a value set through sigae.ruta needs
	 * a trailing separator; being static, it is set before main runs even though it is declared
	 * last.
	 */
	private static String RUTA = System.getProperty("sigae.ruta", "D:\\usuario\\SIGAE\\reports\\");
}
