/*
 * Reacts to the player's noisy-audio event by marking the reader's device as closed and reporting
 * DEVICE_PLUGOUT through the reader callback. It does nothing when no callback is set.
 */
package unnamed;

import com.norlalin.mobilereader.MobileReader;
import com.norlalin.mobilereader.MobileReaderPlayer;

public class NoisyAudioReceiver implements MobileReaderPlayer.onNoisyAudioStreamListener {
  public NoisyAudioReceiver(MobileReader reader) {
    this.reader = reader;
  }
  
  @Override
  public void onReceiver()
  {
    if (MobileReader.getCallback(this.reader) != null)
    {
      MobileReader.setDeviceOpened(this.reader, false);
      MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.DEVICE_PLUGOUT);
    }
  }
  
  final MobileReader reader;
}
