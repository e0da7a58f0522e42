/*
 * Builds timetable report rows by stepping through class hours in blocks of ghorasBloque and
 * interleaving breaks, with the class and break queries held open as cursors. next is a state
 * machine: it first advances from the state of the row just returned, then decides whether the new
 * row is a break, a block with classes or an empty block, and getFieldValue answers from that
 * state. leerSemana gathers every class row of one HORACLASE into a seven-slot week indexed by
 * DIA_SEMANA, so one row carries all weekdays side by side. The class query must be ordered by
 * HORACLASE, and close must follow the fill.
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
 * reuniendo por cada hora los datos de los dias de la semana e
 * intercalando los descansos.
 */
public class HorarioAciclicoDatasource implements JRDataSource{
	
	private int ghorasBloque;
	private int gminHora;
	private int gTotalHoras;
	/**
	 * First class hour of the current block; -1 until the first next call sets it to 1.
	 */
	private int gnumHoraActual;
	private Calendar gcalHoraActual;
	private PreparedStatement gstmtHorario;
	private JRResultSetDataSource grsHorario;
	private boolean gbnextHorario;
	private PreparedStatement gstmtDescanso;
	private JRResultSetDataSource grsDescanso;
	private boolean gbnextDescanso;
	/**
	 * Slot DIA_SEMANA minus 1 holds null or an array of the MATERIA, DOCENTE, ESPACIO_FISICO and
	 * GRUPO values.
	 */
	private Object [] gobjSemana = new Object[7];
	/**
	 * HORACLASE of the week in gobjSemana, or -1 when none was loaded.
	 */
	private int gintHoraHorario = -1;
	
	private static final int ESTADO_INICIAL = 0;
	private static final int ESTADO_VACIO = 1;
	private static final int ESTADO_HORARIO = 2;
	private static final int ESTADO_DESCANSO = 3;
	private static final int ESTADO_FIN = 10;
	private int gintEstado;

	/**
	 * Genera el datasource para un horario
	 * @param connection
	 * @param queryHorarios, debe tener el orden campo HORACLASE, DIA_SEMANA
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
	public HorarioAciclicoDatasource(Connection connection, String queryHorarios, Object [] paramHorarios, String queryDescansos, Object [] paramDescansos,
			int horaIni, int minIni, int horasBloque, int minHora, int totalHoras) throws SQLException{
		
		ghorasBloque = horasBloque;
		gminHora = minHora;
		gTotalHoras = totalHoras;
		gcalHoraActual = Calendar.getInstance();
		gcalHoraActual.set(Calendar.HOUR_OF_DAY,horaIni);
		gcalHoraActual.set(Calendar.MINUTE, minIni);
		gnumHoraActual = -1;
		
		
		// Both queries run here and their statements stay open until close; parameters bind by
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
		else if (field.getName().startsWith("MATERIA")){
			// The suffix after the 7-character prefix is the weekday, from 1 to 7. MATERIA3 reads
			// slot 2. Outside a class block the loaded week belongs to a later hour and is not read.
			int i = Integer.parseInt(field.getName().substring(7));
			return gintEstado != ESTADO_HORARIO || gobjSemana[i-1] == null ? null : ((Object [])gobjSemana[i-1])[0];
		} else if (field.getName().startsWith("DOCENTE")){
			int i = Integer.parseInt(field.getName().substring(7));
			return gintEstado != ESTADO_HORARIO || gobjSemana[i-1] == null ? null : ((Object [])gobjSemana[i-1])[1];
		} else if (field.getName().startsWith("ESPACIO_FISICO")){
			// The day number follows the 14 characters of ESPACIO_FISICO here and the 5 of GRUPO
			// below; a missing or non-numeric suffix throws NumberFormatException, and one outside
			// 1 to 7 throws an index error.
			int i = Integer.parseInt(field.getName().substring(14));
			return gintEstado != ESTADO_HORARIO || gobjSemana[i-1] == null ? null : ((Object [])gobjSemana[i-1])[2];
		} else if (field.getName().startsWith("GRUPO")){
			int i = Integer.parseInt(field.getName().substring(5));
			return gintEstado != ESTADO_HORARIO || gobjSemana[i-1] == null ? null : ((Object [])gobjSemana[i-1])[3];
		} else
			try{
				// Other fields come from the class cursor's current row, which after leerSemana
				// already belongs to a later hour; if that read throws, a break row answers from
				// the break query and any other row gets null.
				return grsHorario.getFieldValue(field);
			} catch(Exception ide){
				if(gintEstado == ESTADO_DESCANSO)
					return grsDescanso.getFieldValue(field);
				return null;
			}
	}
	
	/**
	 * Simula la conversion de un result set a un dataset. Lee los datos del
	 * jrDatasource, leyendo los campos
	 * [HORACLASE], [DIA_SEMANA], [MATERIA], [DOCENTE], [ESPACIO_FISICO],[GRUPO]
	 * @throws JRException
	 */
	public void leerSemana() throws JRException{
		JRDesignField campo;
		JRDesignField campoDiaSemana;
		JRDesignField campoMateria;
		JRDesignField campoEspacioFisico;
		JRDesignField campoDocente;
		JRDesignField campoGrupo;
		
		// Clearing all slots keeps days with no row in this hour from showing the previous hour's
		// data.
		for(int i=0; i<gobjSemana.length; i++)
			gobjSemana[i] = null;
		gintHoraHorario = -1; 
		
		campo = new JRDesignField();
		campo.setName("HORACLASE");
		campo.setValueClass(Integer.class);

		campoDiaSemana = new JRDesignField();
		campoDiaSemana.setName("DIA_SEMANA");
		campoDiaSemana.setValueClass(Integer.class);
		
		campoMateria = new JRDesignField();
		campoMateria.setName("MATERIA");
		campoMateria.setValueClass(String.class);

		campoEspacioFisico = new JRDesignField();
		campoEspacioFisico.setName("ESPACIO_FISICO");
		campoEspacioFisico.setValueClass(String.class);
		
		campoDocente = new JRDesignField();
		campoDocente.setName("DOCENTE");
		campoDocente.setValueClass(String.class);
		
		campoGrupo = new JRDesignField();
		campoGrupo.setName("GRUPO");
		campoGrupo.setValueClass(String.class);
		
		// Reads rows while they share the first row's HORACLASE, leaving the cursor on the next
		// hour's first row: for rows (3,1), (3,4), (5,2) as (HORACLASE, DIA_SEMANA), one call
		// fills days 1 and 4 for hour 3 and stops at (5,2).
		while(gbnextHorario && (gintHoraHorario == -1 || gintHoraHorario == ((Integer)grsHorario.getFieldValue(campo)).intValue())){
			gintHoraHorario = ((Integer)grsHorario.getFieldValue(campo)).intValue();
			int i = ((Integer)grsHorario.getFieldValue(campoDiaSemana)).intValue();
			gobjSemana[i-1] = new Object[]{
				grsHorario.getFieldValue(campoMateria),
				grsHorario.getFieldValue(campoDocente),
				grsHorario.getFieldValue(campoEspacioFisico),
				grsHorario.getFieldValue(campoGrupo)
			};
			gbnextHorario = grsHorario.next();
		}
	}

	
	public boolean next() throws JRException{
		switch(gintEstado){
			case ESTADO_INICIAL:
				gnumHoraActual = 1;
				gbnextHorario = grsHorario.next();
				gbnextDescanso = grsDescanso.next();
				leerSemana();
				break;
			case ESTADO_VACIO:
				gnumHoraActual += ghorasBloque;
				gcalHoraActual.add(Calendar.MINUTE, gminHora*ghorasBloque);
				break;
			case ESTADO_HORARIO:
				gnumHoraActual += ghorasBloque;
				gcalHoraActual.add(Calendar.MINUTE, gminHora*ghorasBloque);
				// Loads weeks until one reaches the new block, dropping hours inside the block
				// just shown: with ghorasBloque 2 and rows for hours 3 and 4, only hour 3 is shown
				// in the block of hours 3 and 4. Once the cursor is exhausted the old week stays,
				// and the range check below fails.
				while(gbnextHorario && gintHoraHorario < gnumHoraActual)
					leerSemana();
				break;
			case ESTADO_DESCANSO:
				JRDesignField campo;
				
				campo = new JRDesignField();
				campo.setName("HORA_FIN");
				campo.setValueClass(java.sql.Time.class);

				// The hour number stays; the clock moves to the break's HORA_FIN, so the block
				// that was due starts when the break ends.
				Date horaFin = (Date)grsDescanso.getFieldValue(campo);
				gcalHoraActual.set(Calendar.HOUR_OF_DAY,horaFin.getHours());
				gcalHoraActual.set(Calendar.MINUTE, horaFin.getMinutes());
				gbnextDescanso = grsDescanso.next();
				break;
			case ESTADO_FIN:
				return false;
		}
		gintEstado = ESTADO_INICIAL;
		// A break whose HORA_INI the clock has reached wins over any class and pulls the clock
		// back to that start: a block due at 9:50 with a break at 9:45 yields the break at 9:45,
		// then the block at the break's end.
		if(gbnextDescanso){
			JRDesignField campo;
			
			campo = new JRDesignField();
			campo.setName("HORA_INI");
			campo.setValueClass(java.sql.Time.class);

			Date horaIniDescanso = (Date)grsDescanso.getFieldValue(campo);
			if(gcalHoraActual.get(Calendar.HOUR_OF_DAY) > horaIniDescanso.getHours() || 
				(gcalHoraActual.get(Calendar.HOUR_OF_DAY) == horaIniDescanso.getHours() &&
				 gcalHoraActual.get(Calendar.MINUTE) >= horaIniDescanso.getMinutes())){
				gintEstado = ESTADO_DESCANSO;
				gcalHoraActual.set(Calendar.HOUR_OF_DAY,horaIniDescanso.getHours());
				gcalHoraActual.set(Calendar.MINUTE, horaIniDescanso.getMinutes());
			}
		}
		// With hour number 3 and ghorasBloque 2, a week for hour 3 or 4 makes this a class row.
		if(gintHoraHorario >= 0 && gintEstado == ESTADO_INICIAL &&
			gnumHoraActual <= gintHoraHorario &&
			gnumHoraActual + ghorasBloque > gintHoraHorario)
			gintEstado = ESTADO_HORARIO;
		if(gintEstado == ESTADO_INICIAL)
			gintEstado = ESTADO_VACIO;
		// Rows stop once the hour number passes gTotalHoras, even when a break was chosen.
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
