// Kept out for good (README, "Files kept out of the build"): MultiCallback's kinds that nothing builds:
// Firebase Crashlytics' JSON readers (26-28, else), Firebase executors (3-5), the Facebook SDK's crash
// shield, error-report and ANR feature callbacks (20, 21, else) and the other renamed-interface arms; their interfaces
// (jc.a_2, Ib.e_2, Ie.t_2, la.d_2, ib.d_2, A0.e_2, O3.p_2, Sb.b_2) and the SDK classes they read stand nowhere.
package app.games.cardgame

import android.util.Base64
import android.util.JsonReader
import android.util.Log
import com.google.firebase.concurrent.ExecutorsRegistrar
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance answers every interface below, and every method switches on the dispatchKind given
 * to the constructor, so that one number decides which arm any call takes.
 */
class MultiCallback2(val dispatchKind: Int) : jc.a_2<Any?>, Ib.e_2<Any?>, Ie.t_2, la.d_2, ib.d_2<Any?>, A0.e_2<Any?, Any?>, O3.p_2, Sb.b_2<Any?> {
  private fun noOp(slot: jc.b_2<Any?>) {
  }

  /**
   * Reads one JSON object and returns a value built from its fields: kinds 26, 27 and 28 read
   * their own field names, and any other kind reads name, importance and frames. Field names an
   * arm does not know are skipped, so extra fields never fail a read.
   */
  override fun a(reader: JsonReader): Any? = when (dispatchKind) {
    26 -> {
      var arch: String? = null
      var libraryName: String? = null
      var buildId: String? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.nextName()) {
          "arch" -> arch = reader.nextString() ?: throw NullPointerException("Null arch")
          "libraryName" -> libraryName = reader.nextString() ?: throw NullPointerException("Null libraryName")
          "buildId" -> buildId = reader.nextString() ?: throw NullPointerException("Null buildId")
          else -> reader.skipValue()
        }
      }
      reader.endObject()
      // All three fields are required. If any is missing, the message lists each missing one in
      // order: with only arch read, the message is "Missing required properties: libraryName
      // buildId".
      if (arch != null && libraryName != null && buildId != null) {
        Rb.E_2(arch, libraryName, buildId)
      } else {
        val sb = StringBuilder()
        if (arch == null) sb.append(" arch")
        if (libraryName == null) sb.append(" libraryName")
        if (buildId == null) sb.append(" buildId")
        throw IllegalStateException("Missing required properties:$sb")
      }
    }

    27 -> {
      var filename: String? = null
      var contents: ByteArray? = null
      reader.beginObject()
      while (reader.hasNext()) {
        // The contents field is Base64 text, decoded to bytes with flag 2, which is Base64.NO_WRAP
        // in android.util.Base64.
        when (reader.nextName()) {
          "filename" -> filename = reader.nextString() ?: throw NullPointerException("Null filename")
          "contents" -> contents = Base64.decode(reader.nextString(), 2).takeIf { it != null } ?: throw NullPointerException("Null contents")
          else -> reader.skipValue()
        }
      }
      reader.endObject()
      if (filename != null && contents != null) {
        Rb.H_2(filename, contents)
      } else {
        val sb = StringBuilder()
        if (filename == null) sb.append(" filename")
        if (contents == null) sb.append(" contents")
        throw IllegalStateException("Missing required properties:$sb")
      }
    }

    28 -> {
      // Kind 28 fills a builder one field at a time while it reads, and builder.a() finishes it
      // only after the object is closed.
      val builder = Rb.e0_2()
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.nextName()) {
          "templateVersion" -> {
            builder.d = reader.nextLong()
            // Bit 1 of e records that templateVersion was read.
            builder.e = builder.e or 1
          }
          "rolloutVariant" -> {
            // rolloutVariant is a nested object with its own begin and end. Both of its ids are
            // required, and a missing one fails with the same message format as the outer fields.
            var rolloutId: String? = null
            var variantId: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
              when (reader.nextName()) {
                "rolloutId" -> rolloutId = reader.nextString() ?: throw NullPointerException("Null rolloutId")
                "variantId" -> variantId = reader.nextString() ?: throw NullPointerException("Null variantId")
                else -> reader.skipValue()
              }
            }
            reader.endObject()
            if (rolloutId != null && variantId != null) {
              builder.a = Rb.g0_2(rolloutId, variantId)
            } else {
              val sb = StringBuilder()
              if (rolloutId == null) sb.append(" rolloutId")
              if (variantId == null) sb.append(" variantId")
              throw IllegalStateException("Missing required properties:$sb")
            }
          }
          "parameterKey" -> builder.b = reader.nextString() ?: throw NullPointerException("Null parameterKey")
          "parameterValue" -> builder.c = reader.nextString() ?: throw NullPointerException("Null parameterValue")
          else -> reader.skipValue()
        }
      }
      reader.endObject()
      builder.a()
    }

    else -> {
      var name: String? = null
      var importance = 0
      // importance is a plain int, so a 0 from the JSON and a field never read both leave it 0.
      // Bit 1 of importanceSet tells the two cases apart.
      var importanceSet = 0
      var frames: List<*>? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.nextName()) {
          "name" -> name = reader.nextString() ?: throw NullPointerException("Null name")
          "importance" -> {
            importance = reader.nextInt()
            importanceSet = importanceSet or 1
          }
          "frames" -> frames = Sb.c_2.d(reader, Sb.a_2(1)).takeIf { it != null } ?: throw NullPointerException("Null frames")
          else -> reader.skipValue()
        }
      }
      reader.endObject()
      // importanceSet == 1 holds only when importance was read, because bit 1 is the only bit ever
      // set.
      if (importanceSet == 1 && name != null && frames != null) {
        Rb.W_2(importance, name, frames)
      } else {
        val sb = StringBuilder()
        if (name == null) sb.append(" name")
        if ((importanceSet and 1) == 0) sb.append(" importance")
        if (frames == null) sb.append(" frames")
        throw IllegalStateException("Missing required properties:$sb")
      }
    }
  }

  /**
   * Kind 16 reads field b and any unlisted kind reads field c of the same input type. Kind 10
   * gives the input's simple class name. Kind 11 nests a new kind-13 instance of this class into
   * its call.
   */
  override fun apply(input: Any?): Any? = when (dispatchKind) {
    16 -> (input as q1.a_2).b
    10 -> (input as T0.l_2).javaClass.simpleName
    13 -> (input as x0.X_2).c
    11 -> jb.P_2.q(jb.t_2.v((input as M0.x_2).o().b, MultiCallback2(13)))
    else -> (input as q1.a_2).c
  }

  /**
   * Kind 1 ignores the slot.
   */
  override fun i(slot: jc.b_2<Any?>) = when (dispatchKind) {
    1 -> Unit
    else -> {
      slot.get()!!
      // The provided value never has the expected type.
      throw ClassCastException()
    }
  }

  override fun v(e: Exception?) {
    Log.e("FirebaseCrashlytics", "Error fetching settings.", e)
  }

  /**
   * Kind 12 only checks that b is not null and throws if it is. Any other kind shuts the executor
   * down, which lets tasks already queued finish but accepts no new ones.
   */
  override fun b(input: Any?) = when (dispatchKind) {
    12 -> {
      (input as M0.X_2).b!!
      Unit
    }
    else -> { (input as ExecutorService).shutdown() }
  }

  /**
   * Kinds 3, 5 and 4 return the value of ExecutorsRegistrar.a, b and c, in that order. Every other
   * kind returns Jb.k_2.INSTANCE.
   */
  override fun e(container: u3.y0_2): Any? = when (dispatchKind) {
    3 -> ExecutorsRegistrar.a.get()
    5 -> ExecutorsRegistrar.b.get()
    4 -> ExecutorsRegistrar.c.get()
    else -> Jb.k_2.INSTANCE
  }

  override fun c(it: Me.i_2): Ie.u_2 { return Ie.u_2.a }

  /**
   * Every arm acts only when z is true, so a call with false does nothing.
   */
  override fun d(z: Boolean) {
    when (dispatchKind) {
      20 -> {
        if (z) {
          // Holding the lock on S3.a_2.b makes the check of S3.a_2.c and the install of the new
          // handler one step. Two enabling calls therefore can't both install a handler.
          synchronized(S3.a_2.b) {
            if (v3.J_2.c()) {
              O3.k_2.B()
            }
            if (S3.a_2.c != null) {
              Log.w("S3.a", "Already enabled!")
            } else {
              // The current default handler is handed to the new S3.a_2, and then the new one
              // replaces it as the process-wide default.
              val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
              val crashShieldHandler = S3.a_2(previousHandler)
              S3.a_2.c = crashShieldHandler
              Thread.setDefaultUncaughtExceptionHandler(crashShieldHandler)
            }
          }
          if (O3.s_2.b(O3.q_2.CrashShield)) {
            Hd.B_2.a = true
            if (v3.J_2.c() && !O3.I_2.z()) {
              val directoryOrNull = p2.f_2.u()
              // A missing directory yields no reports. Only files passing O3.G_2(5) are loaded,
              // and any loaded report whose a() is false is dropped.
              val reports = if (directoryOrNull == null) {
                arrayOf<File>()
              } else {
                directoryOrNull.listFiles(O3.G_2(5)) ?: arrayOf()
              }.map { file -> h2.p_22.loadInstrumentData(file) }.filter { report -> report.a() }
              val requests = ArrayList<v3.B_2>()
              reports.forEach { report ->
                val key = "crash_shield"
                val json = JSONObject()
                // A report that can't be put into the JSON is skipped, so one bad report doesn't
                // stop the rest from being queued.
                try {
                  json.put(key, report.toString())
                  requests.add(v3.b_2.k(null, String.format("%s/instruments", v3.u_2.b()), json, Q3.a_2(report, 0)))
                } catch (ignored: JSONException) {
                }
              }
              // No batch is built or sent when no request is left.
              if (requests.isNotEmpty()) {
                val requestBatch = v3.D_2(requests)
                O3.h_2.j(requestBatch)
                v3.C_2(requestBatch).executeOnExecutor(v3.u_2.c())
              }
            }
            T3.a_2.b = true
          }
          O3.s_2.b(O3.q_2.ThreadCheck)
        }
      }
      21 -> {
        if (z) {
          if (v3.J_2.c() && !O3.I_2.z()) {
            val directoryOrNull = p2.f_2.u()
            val reports = if (directoryOrNull == null) {
              arrayOf<File>()
            } else {
              directoryOrNull.listFiles(O3.G_2(6))!!
            }.map { file ->
              U3.a_2().apply {
                this.a = file.name
                val jsonObject = p2.f_2.G(this.a!!)
                if (jsonObject != null) {
                  this.c = jsonObject.optLong("timestamp", 0L)
                  this.b = jsonObject.optString("error_message", null)
                }
              }
            }.filterTo(ArrayList()) { report -> report.b != null && report.c != null }
            Hd.t_2.h0(Df.a_2(18), reports)
            p2.f_2.J("error_reports", JSONArray().apply {
              // At most 1000 reports go into the array, taken from the start of the list: 1500
              // reports give the first 1000.
              var i = 0
              while (i < reports.size && i < 1000) {
                put(reports[i])
                i += 1
              }
            }, Q3.a_2(reports, 1))
          }
        }
      }
      else -> {
        if (z) {
          // The lock on R3.c_2's class, together with getAndSet(true) on its flag, lets the setup
          // run at most once per process, even under concurrent calls. A class already marked by
          // T3.a_2.b returns early.
          synchronized(R3.c_2::class.java) {
            if (T3.a_2.b(R3.c_2::class.java)) {
              return
            }
            try {
              if (R3.c_2.a.getAndSet(true)) {
                return
              }
              if (v3.J_2.c()) {
                R3.c_2.a()
              }
              if (T3.a_2.b(R3.a_2::class.java)) {
                return
              }
              try {
                // Runs R3.a_2.d at once, then again 500 ms after each run ends. If scheduling
                // fails, the error goes to T3.a_2.a with the class instead of being thrown.
                R3.a_2.b.scheduleWithFixedDelay(R3.a_2.d, 0L, 500L, TimeUnit.MILLISECONDS)
              } catch (th: Throwable) {
                T3.a_2.a(th, R3.a_2::class.java)
              }
            } catch (th: Throwable) {
              T3.a_2.a(th, R3.c_2::class.java)
            }
          }
        }
      }
    }
  }
}
