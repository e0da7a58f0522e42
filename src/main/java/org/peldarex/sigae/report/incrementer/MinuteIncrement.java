/*
 * Keeps a Date variable that moves forward by the number of minutes each record supplies. The
 * class is its own factory for every incrementer type. The variable starts at the current time
 * from initialValue, and the extended increment adds each numeric value to the date that the
 * provider holds.
 */
package org.peldarex.sigae.report.incrementer;

import java.util.Calendar;
import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.fill.AbstractValueProvider;
import net.sf.jasperreports.engine.fill.JRCalculable;
import net.sf.jasperreports.engine.fill.JRExtendedIncrementer;
import net.sf.jasperreports.engine.fill.JRExtendedIncrementerFactory;
import net.sf.jasperreports.engine.fill.JRFillVariable;
import net.sf.jasperreports.engine.fill.JRIncrementer;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class MinuteIncrement implements JRExtendedIncrementer, JRExtendedIncrementerFactory {

	public Object combine(JRCalculable calculable, JRCalculable calculableValue, AbstractValueProvider valProv) throws JRException {
		throw new NotImplementedException();
	}

	public Object increment(JRCalculable calculable, Object val, AbstractValueProvider valProv) throws JRException {
		Object d = valProv.getValue(calculable);
		// Only a Date current value with a Number input moves the date. Anything else, null
		// included, returns the current value unchanged. Fractions are cut by intValue, so 2.9
		// adds 2 minutes.
		if((d instanceof Date) && (val != null & val instanceof Number)) {
			return increment((Date) d, ((Number) val).intValue()); 
		}
		return d;
	}
	/**
	 * Calendar adds the minutes in the default time zone, so a negative value moves back and extra
	 * minutes carry into hours and days. For example, 90 minutes after 10:00 gives 11:30.
	 */
	public static Date increment(Date d, int min) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MINUTE, min);
		return c.getTime();
	}
	public Object initialValue() {
		return Calendar.getInstance().getTime();
	}

	public Object increment(JRFillVariable variable, Object val, AbstractValueProvider valProv) throws JRException {
		throw new NotImplementedException();
	}

	public JRIncrementer getIncrementer(byte incrementerType) {
		return this;
	}

	public JRExtendedIncrementer getExtendedIncrementer(byte incrementerType) {
		return this;
	}
}
