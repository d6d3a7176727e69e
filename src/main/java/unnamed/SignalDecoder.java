/*
 * Recovers bytes from recorded audio samples by measuring the sample width of successive
 * half-cycles. decodeSignal tries each decode type in turn, and decodeBits chooses how widths are
 * measured for that type. decodeBits waits for a preamble of more than ten short widths followed
 * by a longer one, turns later widths into bits packed most significant first, and stops at an
 * overlong width. A frame counts only if isValidFrame sees one of two layouts with a zero CRC-8
 * remainder. The measuring helpers work inside 176-sample windows, and the preamble and end-pulse
 * scanners reuse them.
 */
package unnamed;

import android.util.Log;

public final class SignalDecoder
{
  /**
   * CRC-8 with polynomial 0x07, zero start value, most significant bit first. Run over a frame
   * that ends in its own CRC byte, it returns 0, which is the check isValidFrame uses.
   */
  private static byte checksum(byte[] data, int length)
  {
    byte crc = 0;
    for (int index = 0; index < length; index++)
    {
      crc ^= data[index];
      for (int bit = 0; bit < 8; bit++)
      {
        // The top bit is read before the shift, because the byte shift discards it. When it is
        // set, the shifted value is XORed with 0x07.
        int highBit = crc & 0x80;
        crc <<= 1;
        if (highBit > 0) {
          crc ^= 7;
        }
      }
    }
    return crc;
  }
  
  /**
   * Returns the number of bytes written to out, or 0 for an unknown type. start advances by each
   * measured width, and every step needs 176 samples past start.
   */
  public static int decodeBits(short[] samples, int start, int end, byte[] out, int decodeType)
  {
    short[] block = new short[44];
    double shortPulse = 0.0D;
    double longPulse = 0.0D;
    boolean negative = true;
    int count = 0;
    int synced = 0;
    int preambleCount = 0;
    int preambleSum = 0;
    int bit = 0;
    int shortCount = 0;
    int longRun = 0;
    byte current = 0;
    int bitCount = 0;
    int width;
    for (; start < end - 176; start += width)
    {
      // Polarity flips before each step, so the first measurement looks for a positive half.
      negative ^= true;
      // Type 0 uses run-bounded segment edges. Type 2 centers a 44-sample copy and uses its mean
      // level. Type 1 uses two-thirds of the 44-sample peak and searches to the end of the array.
      // Type 3 uses measureNegativePulse.
      if (decodeType == 0)
      {
        width = measureSegment(samples, start, start + 176, negative, 3);
      }
      else if (2 == decodeType)
      {
        System.arraycopy(samples, start, block, 0, 44);
        centerSamples(block, 0, 44);
        int level = averageAmplitude(block, 0, 44);
        if (level > 500) {
          // Example: a mean level of 900 becomes a threshold of 600, while a level at the 500
          // floor is kept as is.
          level = level * 2 / 3;
        }
        width = measureHalfCycle(block, 0, 44, level, negative);
      }
      else if (1 == decodeType)
      {
        int level = maxAmplitude(samples, start, start + 44) * 2 / 3;
        width = measureHalfCycle(samples, start, samples.length, level, negative);
      }
      else
      {
        // Any type other than 0 to 3 returns 0 at the first step.
        if (3 != decodeType) {
          return 0;
        }
        width = measureNegativePulse(samples, start, start + 176, negative, 3);
      }
      if (synced != 0)
      {
        double pulse = width;
        // Example with shortPulse 10 and longPulse 20: widths 6 to 14 are short, and 15 to 29 are
        // long. Widths of 5 or less fail the > 5 test and also count as long. Widths of 30 and
        // over end the frame.
        if (pulse < shortPulse * 1.5D && width > 5)
        {
          // two short pulses carry the same bit as the previous one
          shortCount++;
          // shortCount is 1 after sync and 2 after a long width, so the first short width
          // following either emits a bit at once. After that, short widths emit on every second
          // one.
          if (shortCount < 2) {
            continue;
          }
          shortCount = 0;
          longRun = 0;
        }
        else if (pulse < 1.5D * longPulse)
        {
          // A long width flips the bit. For a width below longPulse, the expression below reduces
          // to longPulse truncated to int, so a width of 17 with longPulse 20 advances start by
          // 20.
          bit = 1 - bit;
          if (pulse < longPulse)
          {
            longRun++;
            shortCount = 2;
            width = (int)(longRun * longPulse - (longRun - 1) * longPulse);
          }
          else
          {
            shortCount = 2;
            longRun = 0;
          }
        }
        else
        {
          // pulse too long: end of data or lost sync
          if (count > 0 && isValidFrame(out, count)) {
            return count;
          }
          // Without a valid frame, sync state is cleared and the preamble search restarts from
          // here. current keeps its old bits, but they shift out within the next eight bits.
          count = 0;
          synced = 0;
          preambleCount = 0;
          preambleSum = 0;
          longRun = 0;
          bitCount = 0;
          continue;
        }
        // Bits enter most significant first: after the bits 1,0,1,1,0,0,1,0, current is 0xB2.
        current = (byte)((byte)(current << 1) | bit);
        bitCount++;
        if (bitCount <= 7) {
          continue;
        }
        // A full out buffer returns what was gathered without validating it; decodeSignal
        // validates afterwards.
        if (count >= out.length) {
          return count;
        }
        out[count] = current;
        count++;
        current = 0;
        bitCount = 0;
      }
      else
      {
        // preamble: a run of short pulses sets the reference pulse width
        if (width >= 6)
        {
          // Widths 6 to 15 build the preamble. A width of 16 to 26 after more than ten of them
          // sets shortPulse to their mean and longPulse to twice that: twelve widths of 10
          // followed by 20 give 10.0 and 20.0.
          if (width < 16)
          {
            preambleCount++;
            preambleSum += width;
            continue;
          }
          if (width < 27)
          {
            // A width of 16 to 26 after ten or fewer short widths is skipped without clearing the
            // counts.
            if (preambleCount > 10)
            {
              shortPulse = (double)preambleSum / preambleCount;
              longPulse = 2.0D * shortPulse;
              synced = 1;
              bit = 1;
              shortCount = 1;
            }
            continue;
          }
        }
        // Widths under 6 or over 26 clear the preamble counts.
        preambleCount = 0;
        preambleSum = 0;
      }
    }
    // Reaching the window limit returns the bytes gathered so far, valid or not.
    return count;
  }
  
  /**
   * Tries each entry of decodeTypes in order over samples[0..length) and returns the first byte
   * count that forms a valid frame, or 0 when none does. length must not exceed samples.length.
   */
  public static int decodeSignal(short[] samples, int length, byte[] out)
  {
    for (int type : decodeTypes)
    {
      // out is cleared before each attempt, so bytes left by a failed type cannot remain in the
      // next result.
      for (int index = 0; index < out.length; index++) {
        out[index] = 0;
      }
      int count = decodeBits(samples, 0, length, out, type);
      if (count > 0 && isValidFrame(out, count))
      {
        logDebug("decodeType : " + type);
        return count;
      }
    }
    return 0;
  }
  
  /**
   * Tries the raw-threshold scan, then the centered one. A return of 0 means neither scan found a
   * preamble.
   */
  public static int findAnyPreamble(short[] samples, int start, int end)
  {
    int found = findPreamble(samples, start, end);
    if (found > 0) {
      return found;
    }
    return findPreambleLow(samples, start, end);
  }
  
  /**
   * Walks segments of alternating polarity from start and returns the start of the first one wider
   * than 49 samples. It returns -1 once start reaches end − 176.
   */
  public static int findEndPulse(short[] samples, int start, int end)
  {
    boolean negative = true;
    for (;;)
    {
      int limit = end - 176;
      if (start >= limit) {
        return -1;
      }
      negative ^= true;
      int width = measureSegment(samples, start, limit, negative, 3);
      if (width > 49)
      {
        logDebug("EndPulse ++++:" + width);
        return start;
      }
      start += width;
    }
  }
  
  public static boolean hasEndPulse(short[] samples, int start, int end)
  {
    return findEndPulse(samples, start, end) >= 0;
  }
  
  /**
   * Compares each sample with the one span − 1 earlier and returns the index of the largest fall
   * that starts above 500 and ends below 0, or end when none qualifies. With span 3, the values
   * 800 and then −300 two samples later give a fall of 1100.
   */
  private static int findDropToLow(short[] samples, int start, int end, int span)
  {
    int offset = span - 1;
    int best = 0;
    int found = end;
    for (int index = start + offset; index < end - 4; index++)
    {
      int previous = index - offset;
      if (samples[previous] - samples[index] > best && samples[index] < 0 && samples[previous] > 500)
      {
        best = samples[previous] - samples[index];
        found = index;
      }
    }
    return found;
  }
  
  /**
   * Like findDropToLow, but the fall must end below −500 and be followed by four more negative
   * samples. index + 4 stays below end because the loop stops at end − 4.
   */
  private static int findLowRunEnd(short[] samples, int start, int end, int span)
  {
    int offset = span - 1;
    int best = 0;
    int found = end;
    for (int index = start + offset; index < end - 4; index++)
    {
      int previous = index - offset;
      if (samples[previous] - samples[index] > best && samples[index] < -500 && samples[index + 1] < 0
          && samples[index + 2] < 0 && samples[index + 3] < 0 && samples[index + 4] < 0)
      {
        best = samples[previous] - samples[index];
        found = index;
      }
    }
    return found;
  }
  
  /**
   * Returns the index of the largest rise over span − 1 samples that starts above −500 and ends
   * still below 0, or end when there is none.
   */
  private static int findNegativePeak(short[] samples, int start, int end, int span)
  {
    int offset = span - 1;
    int best = 0;
    int found = end;
    for (int index = start + offset; index < end - 4; index++)
    {
      short value = samples[index];
      int previous = index - offset;
      if (value - samples[previous] > best && samples[previous] > -500 && samples[index] < 0)
      {
        best = samples[index] - samples[previous];
        found = index;
      }
    }
    return found;
  }
  
  /**
   * Returns the first index of the first run of five negative samples, or end. Zero breaks a run.
   * Example: negatives at 10 to 14 give 10.
   */
  private static int findNegativeRunStart(short[] samples, int start, int end)
  {
    int run = 0;
    for (; start < end; start++)
    {
      if (samples[start] < 0)
      {
        if (++run > 4) {
          return start - 4;
        }
      }
      else
      {
        run = 0;
      }
    }
    return end;
  }
  
  /**
   * Mirror of findNegativeRunStart for positive samples.
   */
  private static int findPositiveRunStart(short[] samples, int start, int end)
  {
    int run = 0;
    for (; start < end; start++)
    {
      if (samples[start] > 0)
      {
        if (++run > 4) {
          return start - 4;
        }
      }
      else
      {
        run = 0;
      }
    }
    return end;
  }
  
  /**
   * Measures half-cycles against two-thirds of each window's mean absolute level, starting with a
   * negative half. It returns the start of the first width of 16 to 26 samples that follows more
   * than ten widths of 8 to 15, or 0 when there is none.
   */
  public static int findPreamble(short[] samples, int start, int end)
  {
    boolean negative = true;
    int shortCount = 0;
    int width;
    for (; start < end - 176; start += width)
    {
      int blockEnd = start + 176;
      width = measureHalfCycle(samples, start, blockEnd, averageAmplitude(samples, start, blockEnd) * 2 / 3, negative);
      negative ^= true;
      if (width >= 8)
      {
        if (width < 16)
        {
          shortCount++;
          continue;
        }
        if (width <= 26 && shortCount > 10) {
          return start;
        }
      }
      shortCount = 0;
    }
    return 0;
  }
  
  /**
   * Same search as findPreamble, but each 176-sample window is copied and centered first, so a
   * signal on a DC offset is measured around its own midpoint.
   */
  public static int findPreambleLow(short[] samples, int start, int end)
  {
    short[] block = new short[176];
    boolean negative = true;
    int shortCount = 0;
    int width;
    for (; start < end - 176; start += width)
    {
      System.arraycopy(samples, start, block, 0, 176);
      centerSamples(block, 0, 176);
      width = measureHalfCycle(block, 0, 176, averageAmplitude(block, 0, 176) * 2 / 3, negative);
      negative ^= true;
      if (width >= 8)
      {
        if (width < 16)
        {
          shortCount++;
          continue;
        }
        if (width <= 26 && shortCount > 10) {
          return start;
        }
      }
      shortCount = 0;
    }
    return 0;
  }
  
  /**
   * Returns the index of the largest rise over span − 1 samples that ends above 500 and is
   * followed by four positive samples, or end when there is none.
   */
  private static int findSteepestFall(short[] samples, int start, int end, int span)
  {
    int offset = span - 1;
    int best = 0;
    int found = end;
    for (int index = start + offset; index < end - 4; index++)
    {
      short value = samples[index];
      int previous = index - offset;
      if (value - samples[previous] > best && samples[index] > 500 && samples[index + 1] > 0
          && samples[index + 2] > 0 && samples[index + 3] > 0 && samples[index + 4] > 0)
      {
        best = samples[index] - samples[previous];
        found = index;
      }
    }
    return found;
  }
  
  /**
   * Largest absolute sample in [start, end), never less than 500.
   */
  private static int maxAmplitude(short[] samples, int start, int end)
  {
    int max = 500;
    for (; start < end; start++)
    {
      int magnitude;
      if (samples[start] > 0) {
        magnitude = samples[start];
      } else {
        magnitude = -samples[start];
      }
      if (magnitude > max) {
        max = magnitude;
      }
    }
    return max;
  }
  
  /**
   * Counts samples from start until one passes −level (negative half) or level (positive half),
   * and returns end − start when none does. Example: level 600, negative half, samples 0, −200,
   * −700 give 2.
   */
  private static int measureHalfCycle(short[] samples, int start, int end, int level, boolean negative)
  {
    if (negative)
    {
      int threshold = -level;
      for (int index = start; index < end; index++)
      {
        if (samples[index] < threshold) {
          return index - start;
        }
      }
    }
    else
    {
      for (int index = start; index < end; index++)
      {
        if (samples[index] > level) {
          return index - start;
        }
      }
    }
    return end - start;
  }
  
  /**
   * A negative half finds the next run of five negatives, then the positive run after it. A gap
   * over 176 is returned as it stands, so callers see an overlong width. Otherwise the width ends
   * at the fall chosen by findDropToLow before that run, or at the run itself when none qualifies.
   * The positive half mirrors this with findNegativePeak.
   */
  private static int measureNegativePulse(short[] samples, int start, int end, boolean negative, int span)
  {
    int edge;
    if (negative)
    {
      int runStart = findPositiveRunStart(samples, findNegativeRunStart(samples, start, end), end);
      int width = runStart - start;
      if (width > 176) {
        return width;
      }
      edge = findDropToLow(samples, start, runStart, span);
    }
    else
    {
      int runStart = findNegativeRunStart(samples, findPositiveRunStart(samples, start, end), end);
      int width = runStart - start;
      if (width > 176) {
        return width;
      }
      edge = findNegativePeak(samples, start, runStart, span);
    }
    return edge - start;
  }
  
  /**
   * Same run-bounded scheme as measureNegativePulse, but edges come from findLowRunEnd for
   * negative halves and findSteepestFall for positive ones.
   */
  private static int measureSegment(short[] samples, int start, int end, boolean negative, int span)
  {
    int edge;
    if (negative)
    {
      int runStart = findPositiveRunStart(samples, findNegativeRunStart(samples, start, end), end);
      int width = runStart - start;
      if (width > 176) {
        return width;
      }
      edge = findLowRunEnd(samples, start, runStart, span);
    }
    else
    {
      int runStart = findNegativeRunStart(samples, findPositiveRunStart(samples, start, end), end);
      int width = runStart - start;
      if (width > 176) {
        return width;
      }
      edge = findSteepestFall(samples, start, runStart, span);
    }
    return edge - start;
  }
  
  /**
   * Enabling with an empty tag falls back to a default tag, and disabling still stores the given
   * tag. A null tag throws when enabling.
   */
  public static void setDebug(String tag, boolean enabled)
  {
    if (enabled)
    {
      debugOn = true;
      if (tag.length() < 1) {
        tag = "gd-seed";
      }
    }
    else
    {
      debugOn = false;
    }
    logTag = tag;
  }
  
  /**
   * Mean absolute sample, with a floor of 500. end must exceed start, or the integer division
   * throws ArithmeticException.
   */
  private static int averageAmplitude(short[] samples, int start, int end)
  {
    int sum = 0;
    for (int index = start; index < end; index++) {
      sum += samples[index] > 0 ? (int)samples[index] : -samples[index];
    }
    int average = sum / (end - start);
    return 500 > average ? 500 : average;
  }
  
  /**
   * Subtracts the midpoint of the range's peak and trough. Both start at 0, so an all-positive
   * range moves down by half its peak. Example: max 3000 and min −1000 subtract 1000.
   */
  public static void centerSamples(short[] samples, int start, int end)
  {
    short max = 0;
    short min = 0;
    for (int index = start; index < end; index++)
    {
      if (samples[index] > max) {
        max = samples[index];
      } else if (samples[index] < min) {
        min = samples[index];
      }
    }
    int middle = (max + min) / 2;
    for (; start < end; start++) {
      samples[start] -= middle;
    }
  }
  
  /**
   * Accepts two layouts: a 131-byte frame starting with 0x60, or a frame starting with 0x02 whose
   * second byte is length − 4 and whose second-to-last byte is 0x03. Both need a zero CRC
   * remainder over all bytes, so a 9-byte frame needs second byte 5 and byte 7 equal to 3.
   */
  private static boolean isValidFrame(byte[] frame, int length)
  {
    if (96 == (frame[0] & 0xFF))
    {
      if (131 != length) {
        return false;
      }
      return checksum(frame, length) == 0;
    }
    if (2 == frame[0])
    {
      if ((frame[1] & 0xFF) != length - 4) {
        return false;
      }
      if (3 != frame[(length - 2)]) {
        return false;
      }
      if (checksum(frame, length) == 0) {
        return true;
      }
    }
    return false;
  }
  
  public static void logDebug(String message)
  {
    if (debugOn) {
      Log.d(logTag, message);
    }
  }
  
  /**
   * Static state shared by every caller; setDebug is the only writer.
   */
  private static boolean debugOn;
  private static final int[] decodeTypes = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
  private static String logTag = new String();
}
