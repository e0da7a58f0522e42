package org.peldarex.sigae.report.util;

import java.util.Calendar;
import java.util.Date;

public class RangoFechas {
	private Date fechaIni;
	private Date fechaFin;
	public RangoFechas(Date fechaIni, Date fechaFin) {
		this.fechaIni = fechaIni;
		this.fechaFin = fechaFin;
	}
	public Date getRangoIni() {
		return this.fechaIni;
	}
	public Date getRangoFin() {
		return this.fechaFin;
	}
	/**
	 * Both bounds are exclusive, so a date equal to fechaIni or fechaFin is not in range.
	 */
	boolean inRango(Date fecha) {
		if(fecha.after(this.fechaIni) && fecha.before(this.fechaFin)) {
			return true;
		}
		return false;
	}
	/**
	 * True if the date shares week year and week of year with either endpoint, or lies strictly
	 * between them. Week numbering follows the default locale.
	 */
	boolean inRangoSemana(Date fecha) {
		Calendar c = Calendar.getInstance();
		c.setTime(fecha);
		int ano = c.getWeekYear();
		int week = c.get(Calendar.WEEK_OF_YEAR);
		c.setTime(this.fechaIni);
		if((ano == c.getWeekYear()) && (week == c.get(Calendar.WEEK_OF_YEAR))) {
			return true;
		}
		c.setTime(this.fechaFin);
		if((ano == c.getWeekYear()) && (week == c.get(Calendar.WEEK_OF_YEAR))) {
			return true;
		}
		if(fecha.after(this.fechaIni) && fecha.before(this.fechaFin)) {
			return true;
		}
		return false;
	}
	public String toString() {
		return new StringBuffer()
			.append("{")
			.append(this.fechaIni)
			.append(",")
			.append(this.fechaFin)
			.append("}")
			.toString();
	}
}
