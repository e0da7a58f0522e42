/*
 * Builds timetable report rows by stepping through class hours in blocks of ghorasBloque and
 * interleaving breaks, giving the report one class row per block. The class query's current row is
 * shown when its HORACLASE falls inside the block, and the cursor moves past it only after that
 * row is returned. next advances from the state of the row just returned, then picks break, class
 * or empty for the new one. getFieldValue answers from that state, and close must follow the fill.
 */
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
import net.sf.jasperreports.engine.design.JRDesignField;

/**
 * Datasource de horario que recorre las horas de clase en bloques,
 * entregando el registro de horario que corresponde a cada bloque e
 * intercalando los descansos.
 */
public class HorarioCiclicoDatasource implements JRDataSource{
	
	private int ghorasBloque;
	private int gminHora;
	private int gTotalHoras;
	private int gnumHoraActual;
	private Calendar gcalHoraActual;
	private PreparedStatement gstmtHorario;
	private JRResultSetDataSource grsHorario;
	private boolean gbnextHorario;
	private PreparedStatement gstmtDescanso;
	private JRResultSetDataSource grsDescanso;
	private boolean gbnextDescanso;
	
	private static final int ESTADO_INICIAL = 0;
	private static final int ESTADO_VACIO = 1;
	private static final int ESTADO_HORARIO = 2;
	private static final int ESTADO_DESCANSO = 3;
	private static final int ESTADO_FIN = 10;
	private int gintEstado;

	/**
	 * Genera el datasource para un horario
	 * @param connection
	 * @param queryHorarios, debe estar ordenado por el campo HORACLASE
	 * @param paramHorarios
	 * @param queryDescansos
	 * @param paramDescansos
	 * @param horaIni
	 * @param minIni
	 * @param horasBloque
	 * @param minHora
	 * @param totalHoras
	 * @throws SQLException
	 */
	public HorarioCiclicoDatasource(Connection connection, String queryHorarios, Object [] paramHorarios, String queryDescansos, Object [] paramDescansos,
			int horaIni, int minIni, int horasBloque, int minHora, int totalHoras) throws SQLException{
		
		ghorasBloque = horasBloque;
		gminHora = minHora;
		gTotalHoras = totalHoras;
		gcalHoraActual = Calendar.getInstance();
		gcalHoraActual.set(Calendar.HOUR_OF_DAY,horaIni);
		gcalHoraActual.set(Calendar.MINUTE, minIni);
		gnumHoraActual = -1;
		
		
		// Both queries run here; their statements stay open until close, and parameters bind by
		// position from 1.
		gstmtHorario = connection.prepareStatement(queryHorarios);
		if(paramHorarios != null)
			for(int i=0; i<paramHorarios.length; i++)
				gstmtHorario.setObject(i+1, paramHorarios[i]);
		grsHorario = new JRResultSetDataSource(gstmtHorario.executeQuery());

		gstmtDescanso = connection.prepareStatement(queryDescansos);
		if(paramDescansos != null)
			for(int i=0; i<paramDescansos.length; i++)
				gstmtDescanso.setObject(i+1, paramDescansos[i]);
		grsDescanso = new JRResultSetDataSource(gstmtDescanso.executeQuery());
		gintEstado = ESTADO_INICIAL;		
	}
	
	public Object getFieldValue(JRField field) throws JRException {
		if ("HORA_CLASE".equals(field.getName()))
			return new Integer( gintEstado == ESTADO_DESCANSO ? -1 : gnumHoraActual);
		else if ("HORA_INI".equals(field.getName()))
			return gcalHoraActual.getTime();
		else
			if(gintEstado == ESTADO_HORARIO)
				return grsHorario.getFieldValue(field);
			else
				try{
					// The class cursor holds no row of this block: a break reads its own row, an
					// empty block nothing.
					if(gintEstado == ESTADO_DESCANSO)
						return grsDescanso.getFieldValue(field);
					return null;
				} catch(Exception ide){
					return null;
				}
	}
	
	public boolean next() throws JRException{
		switch(gintEstado){
			case ESTADO_INICIAL:
				gnumHoraActual = 1;
				gbnextHorario = grsHorario.next();
				gbnextDescanso = grsDescanso.next();
				break;
			case ESTADO_VACIO:
				gnumHoraActual += ghorasBloque;
				gcalHoraActual.add(Calendar.MINUTE, gminHora*ghorasBloque);
				break;
			case ESTADO_HORARIO:
				// The row was shown in the block just left, so the cursor moves past it before the
				// hour number and clock advance one block.
				gbnextHorario = grsHorario.next();
				gnumHoraActual += ghorasBloque;
				gcalHoraActual.add(Calendar.MINUTE, gminHora*ghorasBloque);
				break;
			case ESTADO_DESCANSO:
				JRDesignField campo;
				
				campo = new JRDesignField();
				campo.setName("HORA_FIN");
				campo.setValueClass(java.sql.Time.class);

				// The hour number stays; the clock moves to HORA_FIN, so the block that was due
				// starts when the break ends.
				Date horaFin = (Date)grsDescanso.getFieldValue(campo);
				gcalHoraActual.set(Calendar.HOUR_OF_DAY,horaFin.getHours());
				gcalHoraActual.set(Calendar.MINUTE, horaFin.getMinutes());
				gbnextDescanso = grsDescanso.next();
				break;
			case ESTADO_FIN:
				return false;
		}
		gintEstado = ESTADO_INICIAL;
		if(gbnextDescanso){
			JRDesignField campo;
			
			campo = new JRDesignField();
			campo.setName("HORA_INI");
			campo.setValueClass(java.sql.Time.class);

			Date horaIniDescanso = (Date)grsDescanso.getFieldValue(campo);
			// A reached break takes precedence over a class: with the clock at 10:20 and a break
			// at 10:00, a break row at 10:00 is returned.
			if(gcalHoraActual.get(Calendar.HOUR_OF_DAY) > horaIniDescanso.getHours() || 
				(gcalHoraActual.get(Calendar.HOUR_OF_DAY) == horaIniDescanso.getHours() &&
				 gcalHoraActual.get(Calendar.MINUTE) >= horaIniDescanso.getMinutes())){
				gintEstado = ESTADO_DESCANSO;
				gcalHoraActual.set(Calendar.HOUR_OF_DAY,horaIniDescanso.getHours());
				gcalHoraActual.set(Calendar.MINUTE, horaIniDescanso.getMinutes());
			}
		}
		if(gbnextHorario && gintEstado == ESTADO_INICIAL){
			JRDesignField campo;
			
			campo = new JRDesignField();
			campo.setName("HORACLASE");
			campo.setValueClass(Integer.class);
			
			Integer horaClase = (Integer)grsHorario.getFieldValue(campo);
			// With hour number 3 and ghorasBloque 2, HORACLASE 3 or 4 matches. Since the cursor
			// moves only after a match, rows need ascending HORACLASE with at most one per block,
			// and a null HORACLASE is never shown.
			if(horaClase != null && gnumHoraActual <= horaClase.intValue() &&
					gnumHoraActual + ghorasBloque > horaClase.intValue())
				gintEstado = ESTADO_HORARIO;
		}
		if(gintEstado == ESTADO_INICIAL)
			gintEstado = ESTADO_VACIO;
		// Stops once the hour number passes gTotalHoras, whatever state was chosen.
		if(gnumHoraActual <= gTotalHoras)
			return true;
		return false;
	}

	/**
	 * Cierra las consultas de horarios y de descansos, con sus result sets. Se llama al terminar
	 * de llenar el reporte.
	 * @throws SQLException
	 */
	public void close() throws SQLException{
		gstmtHorario.close();
		gstmtDescanso.close();
	}
}
