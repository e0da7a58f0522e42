package org.peldarex.sigae.report.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ImageUtilTest {
	private static final int NEGRO = 0xFF000000;
	private static final int BLANCO = 0xFFFFFFFF;

	private static Date dia(int dia) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2026, Calendar.NOVEMBER, dia);
		return c.getTime();
	}

	@Test
	public void barraNegraPorRango() {
		List rangos = new ArrayList();
		rangos.add(new RangoFechas(dia(5), dia(10)));
		rangos.add(new RangoFechas(dia(20), dia(25)));
		BufferedImage imagen = ImageUtil.createRangoMes(Calendar.NOVEMBER, 2026, rangos);
		assertEquals(30, imagen.getWidth());
		assertEquals(10, imagen.getHeight());
		// November has 30 days over 30 pixels: the bars cover about x 4 to 8 and 19 to 23. The day
		// numbers stand above the bottom row, which shows the bars alone.
		int[] x = {1, 6, 14, 21, 28};
		int[] color = {BLANCO, NEGRO, BLANCO, NEGRO, BLANCO};
		for(int i=0; i<x.length; i++)
			assertEquals("x " + x[i], color[i], imagen.getRGB(x[i], 9));
	}
}
