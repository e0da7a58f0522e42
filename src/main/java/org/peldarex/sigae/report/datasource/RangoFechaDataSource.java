package org.peldarex.sigae.report.datasource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRResultSetDataSource;

/**
 * Produces one record per date step from fechaIni to fechaFin inclusive, repeating the whole
 * sequence for each query row. Example: days 1 to 3 with field Calendar.DAY_OF_MONTH and valor 1
 * gives 1, 2, 3 per row.
 */
public class RangoFechaDataSource implements JRDataSource {
	
	private Calendar gcalIni;
	private Calendar gcalFin;

	private Calendar gcalRec;
	
	private int gintField;
	private int gintValor;
	
	private PreparedStatement gStatement;
	private JRResultSetDataSource gJResultSet;
	
	public RangoFechaDataSource(final Date fechaIni,
			final Date fechaFin,
			final int field, 
			final int valor
			)
	throws SQLException {
		this(null, null, null, fechaIni, fechaFin, field, valor);
	}

	/**
	 * Crea una fuente de datos con registros de fechas a partir de un rango.
	 * Permite combinar la fuente resultante de un Select SQL con la generacion de fechas.
	 * Este puede ser un Statement sin parametros.
	 * 
	 * @param connection
	 * @param query
	 * @param param LA data de parametros de la query
	 * @param fechaIni
	 * @param fechaFin
	 * @param field
	 * @param valor
	 * @throws SQLException
	 */
	public RangoFechaDataSource(final Connection connection,
			final String query,
			final Object[] param,
			final Date fechaIni, 
			final Date fechaFin,
			final int field,
			final int valor)
		throws SQLException {
		this.gcalIni = Calendar.getInstance();
		this.gcalIni.setTime(fechaIni);
		
		this.gcalFin = Calendar.getInstance();
		this.gcalFin.setTime(fechaFin);
		
		this.gintField = field;
		this.gintValor = valor;
		
		// The query runs here, in the constructor, with parameters bound in order from index 1.
		// Without a connection or query only the dates are produced.
		if((connection != null) && (query != null)) {
			this.gStatement = connection.prepareStatement(query);
			if(param != null) {
				for(int i=0; i<param.length; i++) {
					this.gStatement.setObject(i+1, param[i]);
				}
			}
			this.gJResultSet = new JRResultSetDataSource(this.gStatement.executeQuery());
		}
	}
	
	public Object getFieldValue(JRField field) throws JRException {
		if("YEAR".equals(field.getName())) {
			return new Integer(this.gcalRec.get(Calendar.YEAR));
		}
		if("MONTH".equals(field.getName())) {
			return new Integer(this.gcalRec.get(Calendar.MONTH));
		}
		if("WEEK_OF_YEAR".equals(field.getName())) {
			return new Integer(this.gcalRec.get(Calendar.WEEK_OF_YEAR));
		}
		if("WEEK_OF_MONTH".equals(field.getName())) {
			return new Integer(this.gcalRec.get(Calendar.WEEK_OF_MONTH));
		}
		if("DAY_OF_MONTH".equals(field.getName())) {
			return new Integer(this.gcalRec.get(Calendar.DAY_OF_MONTH));
		}
		// As a number, Calendar.SATURDAY (7) stands for Sunday and other days shift down by one,
		// so Monday (2) gives 1.
		if("DAY_OF_WEEK".equals(field.getName())) {
			Class valueClass = field.getValueClass();
			// This is an exact class match, so a subclass of java.util.Date takes the numeric
			// branch.
			if(valueClass == Date.class) {
				// La descripcion del campo indica el dia de la semana deseado
				Calendar calc = Calendar.getInstance();
				calc.setFirstDayOfWeek(Calendar.MONDAY);
				calc.setTimeInMillis(this.gcalRec.getTimeInMillis());
				// The description must parse as an int Calendar day constant (1 = Sunday to 7 =
				// Saturday), or parseInt throws. Weeks run from Monday to Sunday, as in the numbering
				// below, whatever the locale.
				calc.set(Calendar.DAY_OF_WEEK, Integer.parseInt(field.getDescription()));
				return calc.getTime();
			} else {
				// Numeracion con lunes = 1 y domingo = 7
				return new Integer(this.gcalRec.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY ? this.gcalRec.get(Calendar.DAY_OF_WEEK)-1 : Calendar.SATURDAY);
			}
		}
		if("HOUR_OF_DAY".equals(field.getName())) {
			return new Integer(this.gcalRec.get(Calendar.HOUR_OF_DAY));
		}
		if("MINUTE".equals(field.getName())) {
			return new Integer(this.gcalRec.get(Calendar.MINUTE));
		}
		if("TIME".equals(field.getName())) {
			return this.gcalRec.getTime();
		}
		if("FIRST_DAY_OF_WEEK".equals(field.getName())) {
			Class valueClass = field.getValueClass();
			// A field that is not a Date falls through to the query columns. The same holds for
			// LAST_DAY_OF_WEEK.
			if(valueClass == Date.class) {
				Calendar calc = Calendar.getInstance();
				calc.setFirstDayOfWeek(Calendar.MONDAY);
				calc.setTimeInMillis(this.gcalRec.getTimeInMillis());
				calc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				return calc.getTime();
			}
		}
		if("LAST_DAY_OF_WEEK".equals(field.getName())) {
			Class valueClass = field.getValueClass();
			if(valueClass == Date.class) {
				Calendar calc = Calendar.getInstance();
				calc.setFirstDayOfWeek(Calendar.MONDAY);
				calc.setTimeInMillis(this.gcalRec.getTimeInMillis());
				calc.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
				return calc.getTime();
			}
		}
		
		// Any other name is read from the current query row. Without a query it is null.
		if(this.gJResultSet != null) {
			return this.gJResultSet.getFieldValue(field);
		}
		return null;
	}

	public boolean next() throws JRException {
		if(this.gcalRec != null) {
			this.gcalRec.add(this.gintField, this.gintValor);
		}
		// Al terminar el rango se pasa al siguiente registro de la query y se reinicia la fecha
		if((this.gcalRec == null) || this.gcalRec.after(this.gcalFin)) {
			// Once the range is exhausted, a run with no query stops. With a query, the next row
			// restarts the dates from fechaIni, and running out of rows ends the data.
			if((this.gJResultSet == null && this.gcalRec != null)
				|| (this.gJResultSet != null && !this.gJResultSet.next())) {
				return false;
			}
			this.gcalRec = Calendar.getInstance();
			this.gcalRec.setTimeInMillis(this.gcalIni.getTimeInMillis());
		}
		// The upper bound is inclusive. If fechaIni is after fechaFin, even a restarted date fails
		// here and nothing is emitted.
		if(this.gcalRec.before(this.gcalFin) || this.gcalRec.equals(gcalFin)) {
			return true;
		}
		return false;
	}

	/**
	 * Cierra la consulta, si la hay, con su result set. Se llama al terminar de llenar el reporte.
	 * @throws SQLException
	 */
	public void close() throws SQLException {
		if(this.gStatement != null) {
			this.gStatement.close();
		}
	}
}
