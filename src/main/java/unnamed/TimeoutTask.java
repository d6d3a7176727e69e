/*
 * Timer task that logs a timeout and reports TIMER_OUT through the reader callback when it fires,
 * but only while the reader says the device is opened. It runs on the Timer's thread.
 */
package unnamed;

import com.norlalin.mobilereader.MobileReader;

import java.util.TimerTask;

public class TimeoutTask
  extends TimerTask
{
  public TimeoutTask(MobileReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void run()
  {
    this.reader.log("++++++++++TIMER_OUT++++++++");
    if (MobileReader.isDeviceOpened(this.reader))
    {
      this.reader.log(new StringBuilder().append("Device is Opened:").append(MobileReader.isDeviceOpened(this.reader)).toString());
      MobileReader.getCallback(this.reader).call(MobileReader.ReaderStatus.TIMER_OUT);
    }
  }
  
  final MobileReader reader;
}
