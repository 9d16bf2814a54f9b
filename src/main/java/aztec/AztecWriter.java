/*
 * Implements the ZXing Writer interface for Aztec barcodes. encode reads the charset,
 * error-correction percent and layer count from optional hints, defaulting to ISO-8859-1, 33 and
 * 0. encodeAztec checks the format, turns the text into bytes and builds the symbol with
 * AztecEncoder. renderMatrix then scales the symbol by a whole number and centers it in a
 * BitMatrix at least as large as requested.
 */
package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import encoder.AztecCode;
import encoder.AztecEncoder;

import common.BitMatrix;

public final class AztecWriter implements Writer {

  @Override
  public BitMatrix encode(String contents,
                         BarcodeFormat format,
                         int width, int height,
                         Map<EncodeHintType,?> hints) {
    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so numbers work whether given as Integer or
        // String. An unknown charset name or non-numeric value throws.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
  }

  private static BitMatrix encodeAztec(String contents,
                                       BarcodeFormat format,
                                       int width,
                                       int height,
                                       Charset charset,
                                       int eccPercent,
                                       int layers) {
    // Any format other than AZTEC is rejected before any encoding work.
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }
    // String.getBytes replaces characters the charset cannot represent with its replacement byte,
    // so such text is changed rather than rejected.
    AztecCode aztec = AztecEncoder.encode(contents.getBytes(charset), eccPercent, layers);
    return renderMatrix(aztec, width, height);
  }

  private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
    BitMatrix inputMatrix = aztec.getMatrix();
    if (inputMatrix == null) {
      throw new IllegalStateException();
    }
    int inputWidth = inputMatrix.getWidth();
    int inputHeight = inputMatrix.getHeight();
    // The output is never smaller than the symbol, so a request of 0 by 0 returns the symbol at
    // one pixel per module.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    // Takes the largest whole scale that fits both axes, then centers with integer padding. For
    // example, a 23x23 symbol in 100x80 gives scale min(4, 3) = 3, a 69x69 image, left padding 15
    // and top padding 5.
    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
    int topPadding  = (outputHeight - (inputHeight * multiple)) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (inputMatrix.get(inputX, inputY)) {
          // Each dark module fills a square block of size multiple; light modules and the padding
          // stay unset.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

}
