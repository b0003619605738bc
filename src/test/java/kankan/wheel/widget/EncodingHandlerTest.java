/*
 * Checks that EncodingHandler.createQRCode draws a 250-pixel-wide bitmap whose content ZXing's
 * QRCodeReader reads back unchanged.
 */
package kankan.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 上课二维码: 生成的图片能解回原文 */
@RunWith(RobolectricTestRunner.class)
public class EncodingHandlerTest {

	@Test
	public void qrCodeDecodesBackToItsText() throws Exception {
		String text = "MTIzNDU2Nzg5X2FiY2Rl\n"; // 与 MyCourseTimeCode 一样的Base64串
		Bitmap b = EncodingHandler.createQRCode(text, 250);
		assertEquals(250, b.getWidth());
		// The bitmap's ARGB pixels are copied row by row into one array. RGBLuminanceSource turns
		// them into grey levels, and HybridBinarizer then thresholds those to black and white.
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
		// The comparison includes the trailing newline, so the encoder has to keep it.
		assertEquals(text, new QRCodeReader().decode(image).getText());
	}
}
