/*
 * Serves WrappedRandom's calls from the calling thread's ThreadLocalRandom, which is looked up on
 * every call rather than stored.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randomsupport.WrappedRandom

class ThreadLocalRandomSource : WrappedRandom() {

  override fun nextInt(bits: Int): Int = RandomBits.nextBits(ThreadLocalRandom.current(), bits)

  override fun getRandom(): Random = ThreadLocalRandom.current()
}
