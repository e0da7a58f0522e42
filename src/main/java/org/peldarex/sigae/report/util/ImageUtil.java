package org.peldarex.sigae.report.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ImageUtil {
	private static final int IMAGE_MONTH_WIDTH = 30;
	
	public static BufferedImage createRangoMes(int mes, int ano, List rango) {
		Calendar ini = Calendar.getInstance();
		// Months are zero-based, as Calendar uses them.
		ini.set(ano, mes, 1, 0, 0, 0);
		ini.set(Calendar.MILLISECOND, 0);
		// Local time of the first of the month, so that a daylight saving change does not count.
		TimeZone zona = ini.getTimeZone();
		long inicio = ini.getTimeInMillis() + zona.getOffset(ini.getTimeInMillis());
		// Pixeles por dia del mes
		float scale = ((float)IMAGE_MONTH_WIDTH)/(ini.getActualMaximum(Calendar.DAY_OF_MONTH)-1);
		
        BufferedImage bufferedImage = new BufferedImage(IMAGE_MONTH_WIDTH, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = bufferedImage.createGraphics();
        graphics2D.setColor(Color.white);
        graphics2D.fillRect(0, 0, IMAGE_MONTH_WIDTH, 10);
        graphics2D.setFont(new Font("Monospaced", Font.PLAIN, 10));

        Iterator iterator = rango.iterator();
        while(iterator.hasNext()) {
        	// Every element must be a RangoFechas, or the cast throws.
        	RangoFechas r = (RangoFechas) iterator.next();
        	// Day offsets from the first of the month come from the difference in local milliseconds
        	// and are truncated toward zero. Example: the 5th gives 4.
        	int diasIni = (int)((r.getRangoIni().getTime() + zona.getOffset(r.getRangoIni().getTime()) - inicio)/CAL_DIAS);
        	int diasFin = (int)((r.getRangoFin().getTime() + zona.getOffset(r.getRangoFin().getTime()) - inicio)/CAL_DIAS);
        	graphics2D.setColor(Color.black);
        	graphics2D.fillRect((int)(diasIni*scale), 0, ((int)(diasFin*scale)-(int)(diasIni*scale)), 10);
        	
        	// Dia inicial a la izquierda de la barra y dia final a la derecha
        	graphics2D.drawString(new StringBuffer().append(r.getRangoIni().getDate()).toString(), 
        			(int)(diasIni*scale)-2-(int)graphics2D.getFontMetrics().getStringBounds(new StringBuffer().append(r.getRangoIni().getDate()).toString(), graphics2D).getWidth(), 
        			8);
        	graphics2D.drawString(new StringBuffer().append(r.getRangoFin().getDate()).toString(), 
        			(int)(diasFin*scale)+2, 
        			8);
        }
        bufferedImage.flush();
        return bufferedImage;
	}
	// Milisegundos por dia
	private static final float CAL_DIAS = 1000*60*60*24;
}
