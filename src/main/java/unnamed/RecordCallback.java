/*
 * Translates recorder status events into reader statuses and ignores every event while the reader
 * is not running. BEGIN_RECEIVE, BUF_OVERFLOW and start errors are forwarded directly. RECEIVE_OK
 * reports END_RECEIVE, decodes the recorded samples with SignalDecoder, stores the decoded length
 * on the reader, and copies the bytes into the reader's output buffer before reporting DECODE_OK.
 * It reports DECODE_ERROR or RECEIVE_ERROR on failure instead.
 */
package unnamed;

import com.norlalin.mobilereader.MobileReader;
import com.norlalin.mobilereader.MobileReaderRecorder;

public class RecordCallback implements MobileReaderRecorder.CallInterface {
  public RecordCallback(MobileReader reader) {
    this.reader = reader;
  }
  
  @Override
  public void call(MobileReaderRecorder.RecordStatus status)
  {
    // Events arriving after the reader stops are dropped, including a RECEIVE_OK whose buffer then
    // goes undecoded.
    if (!MobileReader.isRunning(this.reader)) {
      return;
    }
    if (MobileReaderRecorder.RecordStatus.BEGIN_RECEIVE == status)
    {
      MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.BEGIN_RECEIVE);
      return;
    }
    if (MobileReaderRecorder.RecordStatus.BUF_OVERFLOW == status)
    {
      MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.BUF_OVERFLOW);
      return;
    }
    if (MobileReaderRecorder.RecordStatus.RECODER_START_ERROR == status)
    {
      MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.RECORDER_ERROR);
      return;
    }
    if (MobileReaderRecorder.RecordStatus.RECEIVE_OK == status)
    {
      MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.END_RECEIVE);
      short[] samples = MobileReader.getRecorder(this.reader).getRecordBuffer();
      if (MobileReader.getCallback(this.reader) == null) {
        return;
      }
      if (samples == null) {
        MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.DECODE_ERROR);
        return;
      }
      // 2048 bytes caps the decoded frame. decodeSignal clears it before each attempt and returns
      // 0 when no frame validates.
      byte[] decoded = new byte[2048];
      MobileReader.setDecodeLength(this.reader, SignalDecoder.decodeSignal(samples, MobileReader.getRecorder(this.reader).recordedLength, decoded));
      if (MobileReader.getDecodeLength(this.reader) <= 0)
      {
        this.reader.log("Decode Error");
        MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.RECEIVE_ERROR);
        return;
      }
      this.reader.log("Decode Ok");
      // Framed data (STX, length, payload, ETX, checksum): keep only the payload
      if ((2 == decoded[0]) && (MobileReader.getDecodeLength(this.reader) == ((decoded[1] & 0xFF) + 4)) && (3 == decoded[(MobileReader.getDecodeLength(this.reader) - 2)]))
      {
        // Example: a length byte of 5 means a 9-byte frame, so the length drops to 5 and bytes 2
        // to 6 are copied, leaving STX, length, ETX and checksum behind.
        MobileReader.setDecodeLength(this.reader, MobileReader.getDecodeLength(this.reader) - 4);
        System.arraycopy(decoded, 2, MobileReader.getOutBuffer(this.reader), 0, MobileReader.getDecodeLength(this.reader));
        this.reader.log(new StringBuilder().append("mDeocdeDataLength:").append(MobileReader.getDecodeLength(this.reader)).toString());
      } else {
        // decodeSignal returns only frames that pass isValidFrame, so frames reaching here are the
        // 131-byte ones starting with 0x60, copied whole. The output buffer must hold the full
        // decoded length.
        System.arraycopy(decoded, 0, MobileReader.getOutBuffer(this.reader), 0, MobileReader.getDecodeLength(this.reader));
      }
      MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.DECODE_OK);
    }
  }
  
  final MobileReader reader;
}
