/*
 * Turns a text string into a Data Matrix barcode image. encode checks its arguments and reads
 * optional shape and size hints. It then runs the contents through high-level encoding, symbol
 * selection, error correction and codeword placement. encodeMatrix lays the placed bits into a
 * module grid with extra rows and columns framing each data region, and renderMatrix scales that
 * grid by a whole-number factor and centres it in the requested size. Each step consumes the
 * previous one's result, so they run in that order.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import bytematrix.ByteMatrix;

import bitmatrix.BitMatrix;

import datamatrix.CodewordGrid;
import datamatrix.ErrorCorrectionEncoder;
import datamatrix.HighLevelEncoder;
import datamatrix.SymbolInfo;
import datamatrix.SymbolShape;

import java.util.Map;

public final class DataMatrixWriter implements Writer {
   /**
    * Scales each module by the largest whole factor that fits both sides. For a 10x10 grid in
    * 35x30, multiple is min(3, 3) = 3, leftPadding is (35 - 30) / 2 = 2 and topPadding is 0. If
    * either requested side is smaller than the grid, the output takes the grid's own size with no
    * padding.
    */
   private static BitMatrix renderMatrix(ByteMatrix matrix, int width, int height) {
      int matrixWidth = matrix.e();
      int matrixHeight = matrix.d();
      int outputWidth = Math.max(width, matrixWidth);
      int outputHeight = Math.max(height, matrixHeight);
      int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
      int leftPadding = (outputWidth - matrixWidth * multiple) / 2;
      int topPadding = (outputHeight - matrixHeight * multiple) / 2;
      BitMatrix output;
      if (height < matrixHeight || width < matrixWidth) {
         output = new BitMatrix(matrixWidth, matrixHeight);
         leftPadding = 0;
         topPadding = 0;
      } else {
         output = new BitMatrix(width, height);
      }

      output.c();

      // topPadding doubles as the output row: it advances by multiple after each input row, just
      // as outputX does per column.
      for(int inputY = 0; inputY < matrixHeight; topPadding += multiple) {
         int outputX = leftPadding;

         for(int inputX = 0; inputX < matrixWidth; outputX += multiple) {
            if (matrix.b(inputX, inputY) == 1) {
               output.j(outputX, topPadding, multiple, multiple);
            }

            ++inputX;
         }

         ++inputY;
      }

      return output;
   }

   private static BitMatrix encodeMatrix(CodewordGrid grid, SymbolInfo symbolInfo, int width, int height) {
      int symbolWidth = symbolInfo.h();
      int symbolHeight = symbolInfo.g();
      ByteMatrix bits = new ByteMatrix(symbolInfo.j(), symbolInfo.i());
      int x = 0;
      int y = 0;

      // Each source row is copied with columns inserted around every group of symbolInfo.d data
      // bits: a true bit before the group and a row-parity bit after it. With d = 10, data columns
      // 0 to 9 land at x = 1 to 10, framed by x = 0 and x = 11. Every group of symbolInfo.e rows
      // is framed the same way, by an alternating row above and an all-true row below.
      for(int symbolY = 0; symbolY < symbolHeight; ++symbolY) {
         int symbolX;
         if (symbolY % symbolInfo.e == 0) {
            x = 0;

            for(symbolX = 0; symbolX < symbolInfo.j(); ++x) {
               bits.g(x, y, symbolX % 2 == 0);
               ++symbolX;
            }

            ++y;
         }

         x = 0;

         for(symbolX = 0; symbolX < symbolWidth; ++symbolX) {
            if (symbolX % symbolInfo.d == 0) {
               bits.g(x, y, true);
               ++x;
            }

            bits.g(x, y, grid.getBit(symbolX, symbolY));
            ++x;
            if (symbolX % symbolInfo.d == symbolInfo.d - 1) {
               bits.g(x, y, symbolY % 2 == 0);
               ++x;
            }
         }

         ++y;
         if (symbolY % symbolInfo.e == symbolInfo.e - 1) {
            x = 0;

            for(symbolX = 0; symbolX < symbolInfo.j(); ++x) {
               bits.g(x, y, true);
               ++symbolX;
            }

            ++y;
         }
      }

      return renderMatrix(bits, width, height);
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) {
      if (contents.isEmpty()) {
         throw new IllegalArgumentException("Found empty contents");
      } else if (format != BarcodeFormat.DATA_MATRIX) {
         throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
      } else if (width >= 0 && height >= 0) {
         SymbolShape shape = SymbolShape.FORCE_NONE;
         Dimension minSize = null;
         Dimension maxSize = null;
         // Hint values are cast without type checks, so a hint of another type makes the cast
         // throw ClassCastException; absent hints keep FORCE_NONE and no size bounds.
         if (hints != null) {
            SymbolShape requestedShape = (SymbolShape)hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
               shape = requestedShape;
            }

            Dimension requestedMinSize = (Dimension)hints.get(EncodeHintType.MIN_SIZE);
            if (requestedMinSize != null) {
               minSize = requestedMinSize;
            }

            Dimension requestedMaxSize = (Dimension)hints.get(EncodeHintType.MAX_SIZE);
            if (requestedMaxSize != null) {
               maxSize = requestedMaxSize;
            }
         }

         String code = HighLevelEncoder.b(contents, shape, minSize, maxSize);
         // The symbol is chosen from the length of the high-level encoding, and the same shape and
         // size limits constrain both calls.
         SymbolInfo symbolInfo = SymbolInfo.l(code.length(), shape, minSize, maxSize, true);
         String codewords = ErrorCorrectionEncoder.encode(code, symbolInfo);
         CodewordGrid grid = new CodewordGrid(codewords, symbolInfo.h(), symbolInfo.g());
         // Placement must finish before encodeMatrix reads the grid's bits.
         grid.place();
         return encodeMatrix(grid, symbolInfo, width, height);
      } else {
         throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + "x" + height);
      }
   }
}
