/*
 * Pins the output of the shared quote formatters: NumberUtils turns numbers or numeric strings
 * into fixed-decimal text or text scaled to 万 and 亿 units, and PankouUtil builds on them to give
 * price text, volume text, minute-of-day times, up/down/flat colours and a bitmap choice. Each
 * assertion is a worked input and output pair, so a changed rounding rule, unit threshold or
 * placeholder shows up here first. The only shared state read is the colour strings in
 * QuotationConfigUtils.
 */
package com.jalvirex.aqf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalvirex.aqf.utils.NumberUtils;
import com.jalvirex.aqf.utils.PankouUtil;
import com.jalvirex.aqf.utils.QuotationConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J53 number formatting, J54 quote display helpers. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFormatTest {

    @Test
    public void numbersKeepDecimalsByStockTypeAndUseChineseUnits() {
        // With 0 decimals the value rounds half up, so 1234.5 becomes 1235; with -1, 2.5 becomes
        // 3, so a negative count acts as zero decimals and does not round half to even.
        assertEquals("1235", NumberUtils.format(1234.5, 0, true));
        assertEquals("3", NumberUtils.format(2.5, -1, true));
        // Unparseable text yields an empty string rather than an exception.
        assertEquals("", NumberUtils.format("abc", 2, true));
        // 小数位按类型：-3 四位，3 等三位，其余两位
        assertEquals("1.5000", NumberUtils.format(1.5, -3));
        assertEquals("1.500", NumberUtils.format("1.5", 3));
        assertEquals("1.50", NumberUtils.format(1.5, 9));
        assertEquals("1.50", NumberUtils.format(1.5, 999));
        // A zero value is swapped for the given placeholder, but the non-numeric "x" still yields
        // "", so the placeholder only covers zero.
        assertEquals("--", NumberUtils.format("0", 9, "--"));
        assertEquals("", NumberUtils.format("x", 9, "--"));

        // 123456789 / 10^8 = 1.23456789, cut to 2 decimals, gives 1.23亿. 1.5e12 reaches the 万亿
        // (10^12) step, and -25000 keeps its sign as -2.50万.
        assertEquals("1.23亿", NumberUtils.formatToChinese(123456789, 2, true));
        assertEquals("1.5万亿", NumberUtils.formatToChinese(1.5e12, 1, true));
        assertEquals("-2.50万", NumberUtils.formatToChinese(-25000, 2, true));
        // Below 10^4 no unit is added, though the decimals still apply. Non-numeric input counts
        // as 0 here, unlike format, which returns "".
        assertEquals("5000.00", NumberUtils.formatToChinese(5000, 2, true));
        assertEquals("0.00", NumberUtils.formatToChinese("x", 2, true));
        // The variants differ only in decimals per unit. Pri gives none for 万 (2.5 rounds to 3)
        // but one for 亿, Count gives two, Gb none (1.5 rounds to 2), Side three, and Wc two for 亿.
        assertEquals("3万", NumberUtils.formatToChinesePri(25000));
        assertEquals("1.5亿", NumberUtils.formatToChinesePri(1.5e8));
        assertEquals("1.50万", NumberUtils.formatToChineseCount(15000));
        assertEquals("2万", NumberUtils.formatToChineseGb(15000));
        assertEquals("1.500万", NumberUtils.formatToChineseSide(15000));
        assertEquals("3.00亿", NumberUtils.formatToChineseWc(3e8));
        // Wc rounds a value under 10^4 to a whole number: 999.5 becomes 1000.
        assertEquals("1000", NumberUtils.formatToChineseWc(999.5));

        assertEquals(1.5, NumberUtils.parseDouble("1.5"), 0);
        // The parse helpers return 0 instead of throwing on non-numeric or blank text.
        assertEquals(0, NumberUtils.parseDouble("x"), 0);
        assertEquals(0, NumberUtils.parseFloat(" "), 0);
    }

    @Test
    public void quoteTextAndColoursFollowPriceAndVolume() {
        // The first argument is compared with the second. Higher takes the configured up colour,
        // lower the down colour, and equal falls back to fixed grey #666666.
        assertEquals(Color.parseColor(QuotationConfigUtils.sPriceUpColor), PankouUtil.getPriceColor(10.5, 10));
        assertEquals(Color.parseColor(QuotationConfigUtils.sPriceDownColor), PankouUtil.getPriceColor(9.5, 10));
        assertEquals(Color.parseColor("#666666"), PankouUtil.getPriceColor(10, 10));

        // A negative volume always gives "--", whatever the second argument; only zero uses that
        // argument as its text.
        assertEquals("--", PankouUtil.getVolume(-1, "-"));
        assertEquals("无", PankouUtil.getVolume(0, "无"));
        // 123456 shows as 12.35万, while 9999.6 rounds to 10000 and is still shown without a unit.
        assertEquals("12.35万", PankouUtil.getVolume(123456, ""));
        assertEquals("10000", PankouUtil.getVolume(9999.6, ""));
        assertEquals("--", PankouUtil.getPrice(-1, 9));
        // Zero prints as plain "0", even for type -3, which would otherwise give four decimals.
        assertEquals("0", PankouUtil.getPrice(0, -3));
        assertEquals("12.500", PankouUtil.getPrice(12.5, 3));

        // "0" means no time. Other values count minutes from midnight: 570 = 9 × 60 + 30 gives
        // 09:30.
        assertEquals("--", PankouUtil.getTime("0"));
        assertEquals("09:30", PankouUtil.getTime("570"));
        // Non-numeric input is not caught: the NumberFormatException reaches the caller.
        try { PankouUtil.getTime("x"); fail(); } catch (NumberFormatException expected) { }

        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // With both values negative nothing is drawn and null comes back. A zero first value hands
        // back the same bitmap instance that was passed in.
        assertNull(PankouUtil.getBitmapByPriceAndVolue(-1, -1, bitmap));
        assertSame(bitmap, PankouUtil.getBitmapByPriceAndVolue(0, -1, bitmap));
    }
}
