/*
 * Holds several unrelated view bindings and helpers in one class, told apart by the integer kind.
 * Each constructor fixes a kind and fills seven untyped slots, and the named properties cast those
 * slots back to the types that kind stored. Two static binders look up required child views by
 * resource id, build a kind-9 or kind-10 instance, and throw on the first view that is missing.
 * The kind-14 form holds caller-supplied functions and uses them to load a native library, falling
 * back to extracting it from archive files into a cache directory.
 */
package support

import android.content.Context
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import app.ui.binding.HeaderBinding
import app.bootstrap.LoadFailed
import app.bootstrap.LoadOutcome
import app.bootstrap.LoadRecovered
import app.bootstrap.NoOpChatStore

import com.solvifen.app.core.ui.legal.LegalAgreementView
import com.solvifen.app.feature.host.ui.widget.HcRangePickerView
import com.google.android.material.button.MaterialButton

import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class SqlCipherLoader : ViewBinding {
    // Tells which role this instance plays and so what the shared fields below hold.
    @JvmField
    val kind: Int
    /**
     * The slots have no fixed type, and only the kind says what each one holds. The typed
     * properties below cast on every read, so reading a property that belongs to another kind
     * throws, and a null slot cast to a non-null type throws as well. seventh is the only var
     * because cachedOutcome writes it.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val third: Any?
    @JvmField
    val fourth: Any?
    @JvmField
    val fifth: Any?
    @JvmField
    val sixth: Any?
    @JvmField
    var seventh: Any? = null

    // Kind 12, the host center's date-range sheet header (ActionClickListener; DialogHelper.updateRangeHeader): its views by name.
    val rangeConfirm: TextView get() = third as TextView
    val rangePrevMonth: ImageView get() = second as ImageView
    val rangeNextMonth: ImageView get() = fourth as ImageView
    val rangeMonthLabel: TextView get() = fifth as TextView
    val rangeStartDate: TextView get() = sixth as TextView
    val rangeEndDate: TextView get() = seventh as TextView

    // Kind 5, the wallet's financial panel (WalletActivity): its views by name.
    val emptyText: TextView get() = third as TextView
    val primaryButton: MaterialButton get() = second as MaterialButton
    val secondaryButton: MaterialButton get() = fourth as MaterialButton
    val recentList: RecyclerView get() = fifth as RecyclerView
    val moreLink: TextView get() = sixth as TextView
    val legal: LegalAgreementView get() = seventh as LegalAgreementView

    // Kind 6, a family rank row (FamilyListAdapter, layout 2131558751): its views by name.
    val levelText: TextView get() = third as TextView
    val familyLogo: ImageView get() = fourth as ImageView
    val familyNameText: TextView get() = fifth as TextView
    val rankText: TextView get() = sixth as TextView
    val scoreText: TextView get() = seventh as TextView

    // Kind 7, an invitation earnings row (InvitationAdapter, layout 0x7f0d0193): its views by name.
    val dividerView: View get() = second as View
    val iconView: ImageView get() = fourth as ImageView
    val amountText: TextView get() = third as TextView
    val nameText: TextView get() = fifth as TextView
    val timeText: TextView get() = sixth as TextView
    val descriptionText: TextView get() = seventh as TextView

    /**
     * Parameters are named after the slots they fill, not after their position. Callers pass the
     * root first, then the views for second, fourth, fifth, sixth, third and seventh in that
     * order, then the kind. Which overload runs depends on the static types of the caller's
     * arguments.
     */
    constructor(first: ViewGroup, second: View, fourth: View, fifth: View, sixth: ViewGroup, third: TextView, seventh: View, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.third = third
        this.seventh = seventh
    }

    /**
     * Uses the same slot layout as the constructor above, but fifth, sixth and seventh must be
     * TextViews, so sixth is not a ViewGroup here.
     */
    constructor(first: ViewGroup, second: View, fourth: View, third: TextView, fifth: TextView, sixth: TextView, seventh: TextView, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.fourth = fourth
        this.third = third
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    /**
     * The general form stores values untouched.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, seventh: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    /**
     * bindSecondaryViews builds this from the root, the first child, the icon, the container and
     * three texts, which land in second, fourth, fifth, third, sixth and seventh.
     */
    constructor(first: LinearLayout, second: View, fourth: ImageView, fifth: LinearLayout, third: TextView, sixth: TextView, seventh: TextView) {
        this.kind = 10
        this.first = first
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
        this.third = third
        this.sixth = sixth
        this.seventh = seventh
    }

    /**
     * Built by bindSqlCipherViews. The header is kept in fourth as its HeaderBinding rather than
     * as a view.
     */
    constructor(first: LinearLayout, fourth: HeaderBinding, second: View, third: TextView, fifth: TextView, sixth: ImageView, seventh: LinearLayout) {
        this.kind = 9
        this.first = first
        this.fourth = fourth
        this.second = second
        this.third = third
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    /**
     * The sixth argument becomes rangeMonthLabel, and the eighth and ninth become rangeStartDate
     * and rangeEndDate.
     */
    constructor(first: LinearLayout, third: TextView, second: ImageView, fourth: ImageView, rangePicker: HcRangePickerView, fifth: TextView,
                label: TextView, sixth: TextView, seventh: TextView) {
        this.kind = 12
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    /**
     * second is inflated with no parent before third is searched for inside it, so their
     * assignment order matters. The params describe a translucent sub-panel of the application
     * window, sized to its content. Because it is not focusable and not touchable, it never takes
     * key focus or touch events.
     */
    constructor(first: Context) {
        this.kind = 0
        this.fourth = WindowManager.LayoutParams()
        this.fifth = Rect()
        this.sixth = IntArray(2)
        this.seventh = IntArray(2)
        this.first = first
        this.second = LayoutInflater.from(first).inflate(2131558427, null)
        this.third = (this.second as View).findViewById<TextView>(2131363662)
        (this.fourth as WindowManager.LayoutParams).setTitle(SqlCipherLoader::class.java.simpleName)
        (this.fourth as WindowManager.LayoutParams).packageName = first.packageName
        (this.fourth as WindowManager.LayoutParams).type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        (this.fourth as WindowManager.LayoutParams).width = WindowManager.LayoutParams.WRAP_CONTENT
        (this.fourth as WindowManager.LayoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT
        (this.fourth as WindowManager.LayoutParams).format = PixelFormat.TRANSLUCENT
        (this.fourth as WindowManager.LayoutParams).windowAnimations = 2131951645
        (this.fourth as WindowManager.LayoutParams).flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    }

    /**
     * The second argument goes to third (emptyText) and the third goes to second (primaryButton),
     * so callers pass the text before the buttons.
     */
    constructor(first: LinearLayout, third: TextView, second: MaterialButton, fourth: MaterialButton, fifth: RecyclerView, sixth: TextView,
                seventh: LegalAgreementView) {
        this.kind = 5
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
        this.fifth = fifth
        this.sixth = sixth
        this.seventh = seventh
    }

    /**
     * Only allocates two paints, two paths and two matrices, and seventh stays null.
     */
    constructor() {
        this.kind = 1
        this.first = Paint()
        this.second = Path()
        this.third = Path()
        this.fourth = Matrix()
        this.fifth = Matrix()
        this.sixth = Paint()
    }

    /**
     * Returns the view in first, cast to the layout type that kind expects. If the slot holds a
     * different type, the cast throws ClassCastException. Kind 12 and any unlisted kind take the
     * LinearLayout branch.
     */
    override fun getRoot(): View {
        return when (kind) {
            2 -> first as LinearLayout
            3 -> first as FrameLayout
            4 -> first as LinearLayout
            5 -> first as LinearLayout
            6 -> first as ConstraintLayout
            7 -> first as FrameLayout
            8 -> first as ConstraintLayout
            9 -> first as LinearLayout
            10 -> first as LinearLayout
            11 -> first as LinearLayout
            else -> first as LinearLayout
        }
    }

    companion object {
        /**
         * Names both the archive entry that is looked up and the extracted file in the cache.
         */
        private const val LIBRARY_FILE = "libsqlcipher.so"

        /**
         * Looks up six required children in a fixed order and returns a kind-9 instance. The
         * header is bound through HeaderBinding.bind before the later lookups run. The first
         * lookup that comes back null sets missingId, so later lookups never run. The root must be
         * a LinearLayout, or the cast throws.
         */
        @JvmStatic
        fun bindSqlCipherViews(view: View): SqlCipherLoader {
            val missingId: Int
            val headerView = ViewBindings.findChildViewById<View>(view, 2131362263)
            if (headerView != null) {
                val headerBinding = HeaderBinding.bind(headerView)
                val childView = ViewBindings.findChildViewById<View>(view, 2131362264)
                if (childView != null) {
                    val firstText = ViewBindings.findChildViewById<TextView>(view, 2131362265)
                    if (firstText != null) {
                        val secondText = ViewBindings.findChildViewById<TextView>(view, 2131362266)
                        if (secondText != null) {
                            val icon = ViewBindings.findChildViewById<ImageView>(view, 2131362267)
                            if (icon != null) {
                                val container = ViewBindings.findChildViewById<LinearLayout>(view, 2131362268)
                                if (container != null) {
                                    return SqlCipherLoader(view as LinearLayout, headerBinding, childView, firstText, secondText, icon, container)
                                }
                                missingId = 2131362268
                            } else {
                                missingId = 2131362267
                            }
                        } else {
                            missingId = 2131362266
                        }
                    } else {
                        missingId = 2131362265
                    }
                } else {
                    missingId = 2131362264
                }
            } else {
                missingId = 2131362263
            }
            // This line is reached only when a lookup failed. Every success path returns earlier,
            // and each failing branch assigns missingId exactly once.
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(missingId)))
        }

        /**
         * Follows the same pattern for the kind-10 layout. For example, if the icon lookup fails,
         * the container and text lookups never run, and the message names the icon's resource.
         */
        @JvmStatic
        fun bindSecondaryViews(view: View): SqlCipherLoader {
            val missingId: Int
            val firstView = ViewBindings.findChildViewById<View>(view, 2131363900)
            if (firstView != null) {
                val icon = ViewBindings.findChildViewById<ImageView>(view, 2131363901)
                if (icon != null) {
                    val container = ViewBindings.findChildViewById<LinearLayout>(view, 2131363902)
                    if (container != null) {
                        val firstText = ViewBindings.findChildViewById<TextView>(view, 2131363904)
                        if (firstText != null) {
                            val secondText = ViewBindings.findChildViewById<TextView>(view, 2131363905)
                            if (secondText != null) {
                                val thirdText = ViewBindings.findChildViewById<TextView>(view, 2131363906)
                                if (thirdText != null) {
                                    return SqlCipherLoader(view as LinearLayout, firstView, icon, container, firstText, secondText, thirdText)
                                }
                                missingId = 2131363906
                            } else {
                                missingId = 2131363905
                            }
                        } else {
                            missingId = 2131363904
                        }
                    } else {
                        missingId = 2131363902
                    }
                } else {
                    missingId = 2131363901
                }
            } else {
                missingId = 2131363900
            }
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(missingId)))
        }
    }

    /**
     * Stores only functions, and seventh starts null. In load and findLibraryFile, first is called
     * with a library name and second with a file path. third yields archive paths, fourth yields
     * the names used as ABI directories, and fifth yields the extraction directory.
     */
    constructor(libName: (Any?) -> Any?,
                corruptedDbName: (Any?) -> Any?,
                primaryDbPath: () -> Any?,
                falseCorruptionSignatures: () -> Any?,
                uniqueSuffix: () -> Any?,
                onResult: (Any?) -> Any?) {
        this.kind = 14
        this.first = libName
        this.second = corruptedDbName
        this.third = primaryDbPath
        this.fourth = falseCorruptionSignatures
        this.fifth = uniqueSuffix
        this.sixth = onResult
    }

    // Kind 14, the SQLCipher loader (NativeLibraryLoader): the report of an outcome, and the
    // outcome once computed.
    val onResult: (Any?) -> Any? get() = sixth as (Any?) -> Any?
    var cachedOutcome: LoadOutcome?
        get() = seventh as LoadOutcome?
        set(value) {
            seventh = value
        }

    // Loads SQLCipher by name; when that fails, extracts the library from the
    // candidate archives and loads it from its path instead.
    fun load(): LoadOutcome {
        // Throwable is caught, so a linkage error from loading by name leads to recovery, not only
        // exceptions.
        return try {
            (first as (String) -> Unit)("sqlcipher")
            NoOpChatStore.INSTANCE
        } catch (loadFailure: Throwable) {
            try {
                // A null result means no archive had the entry for any ABI. The elvis then returns
                // LoadFailed directly from load, with any archive read errors already attached as
                // suppressed.
                val recovered = findLibraryFile(loadFailure)
                    ?: return LoadFailed(loadFailure)
                (second as (String) -> Unit)(recovered.absolutePath)
                LoadRecovered(recovered)
            } catch (recoveryFailure: Throwable) {
                // The recovery failure is kept on the original error, which is reported.
                loadFailure.addSuppressed(recoveryFailure)
                LoadFailed(loadFailure)
            }
        }
    }

    // Copies one library entry out of the archive into the extract cache.
    @Throws(IOException::class)
    fun extractLibrary(apk: ZipFile, entry: ZipEntry): File {
        // fifth is called again on each extraction. If the directory neither exists nor can be
        // created, check throws IllegalStateException, and findLibraryFile records it and moves to
        // the next candidate.
        val cacheDir = (fifth as () -> File)()
        check(cacheDir.isDirectory || cacheDir.mkdirs()) { "cannot create $cacheDir" }

        val target = File(cacheDir, LIBRARY_FILE)
        // The copy is written to this partial file and renamed only after the size check, so a
        // short copy never takes the target name.
        val source = File(cacheDir, "$LIBRARY_FILE.partial")
        // The partial file is removed whether or not the copy succeeds.
        try {
            apk.getInputStream(entry).use { input ->
                source.outputStream().use { output -> input.copyTo(output) }
            }
            // ZipEntry.size is -1 when the archive does not record it, and then the check is
            // skipped. For example, a 4096-byte entry that copies only 4000 bytes fails with "4000
            // of 4096 bytes".
            if (entry.size >= 0 && source.length() != entry.size) {
                error("short copy of ${entry.name}: ${source.length()} of ${entry.size} bytes")
            }
            // renameTo returns false instead of throwing, hence the check. The finally block still
            // deletes the partial file, which is a no-op once the rename has succeeded.
            check(source.renameTo(target)) { "cannot move $source to $target" }
            return target
        } finally {
            source.delete()
        }
    }

    /**
     * Tries each ABI in the order fourth gives and, within an ABI, each archive in the order third
     * gives. For example, with ABIs [arm64-v8a, armeabi-v7a] and archives [A, B], it checks
     * lib/arm64-v8a/libsqlcipher.so in A, then in B, before any armeabi-v7a entry. Paths that are
     * not regular files are dropped before the scan.
     */
    fun findLibraryFile(loadFailure: Throwable): File? {
        val dirs = (third as () -> Iterable<String>)().map(::File)
        val candidates = dirs.filter { it.isFile }

        for (abi in (fourth as () -> Iterable<String>)()) {
            val entryName = "lib/$abi/$LIBRARY_FILE"
            for (apkPath in candidates) {
                // A candidate that cannot be read is recorded on the load
                // failure and the scan goes on with the next one.
                val extracted = try {
                    // Each archive is reopened once per ABI and closed by use even when extraction
                    // throws. An absent entry gives null, and the scan continues.
                    ZipFile(apkPath).use { apk ->
                        apk.getEntry(entryName)?.let { extractLibrary(apk, it) }
                    }
                } catch (readFailure: Throwable) {
                    loadFailure.addSuppressed(readFailure)
                    continue
                }
                if (extracted != null) return extracted
            }
        }
        return null
    }
}
