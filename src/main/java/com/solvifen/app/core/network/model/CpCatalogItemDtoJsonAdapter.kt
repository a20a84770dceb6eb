/*
 * Converts between JSON objects and CpCatalogItemDto for Moshi, reading seventeen named fields and
 * writing them back in one fixed order. fromJson walks the object once. It stores each recognized
 * value in a local and clears one bit of mask0 for every field that has a constructor default,
 * while unknown names are skipped. After the object closes, the mask picks the path: if every
 * defaulted field arrived, the primary constructor is called directly. Otherwise the Kotlin
 * default-argument constructor is found by reflection, cached in constructorRef, and given the
 * mask so it fills the absent fields; toJson needs no mask and writes every property.
 */
package com.solvifen.app.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CpCatalogItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CpCatalogItemDto>() {
    /**
     * Lazily holds the synthetic default-argument constructor; concurrent first calls may each
     * look it up, and whichever write lands is reused by later calls, so the reflective lookup
     * normally happens once per adapter instance.
     */
    @Volatile
    private var constructorRef: Constructor<CpCatalogItemDto>? = null

    /**
     * The order of these names fixes the indexes returned by selectName, so reordering or
     * inserting a name means renumbering the when branches in fromJson; here the branch index also
     * equals the constructor parameter position that sets each mask bit (index 4 clears 0x10 = 1
     * shl 4).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "catalog_id", "code", "relationship_type", "title", "description", 
        "price_diamonds", "image_url", "icon_url", "is_shop", "status",
        "lifetime_limit", "owned_inventory_count", "owned_pending_count", 
        "owned_active_count", "can_purchase", "next_action", "inventory_card_id"
    )
    /**
     * Each adapter is shared by every field of its type, for example intAdapter decodes
     * catalog_id, price_diamonds, lifetime_limit and the three owned counts.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "catalog_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")
    /**
     * Nullable adapters hand back JSON null as null, so image_url, icon_url and inventory_card_id
     * never throw unexpectedNull; results of the non-null adapters are null-checked per field in
     * fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "image_url")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "is_shop")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "inventory_card_id")

    override fun toString(): String = "GeneratedJsonAdapter(CpCatalogItemDto)"

    override fun fromJson(reader: JsonReader): CpCatalogItemDto {
        reader.beginObject()
        // Required fields start null so that a field absent from the JSON is caught after the loop
        // by Util.missingProperty.
        var catalog_id: Int? = null
        var code: String? = null
        var relationship_type: String? = null
        var title: String? = null
        var description: String? = null
        // Defaulted primitives start at 0 or false only so there is a value to pass; when the
        // field is absent its mask bit stays set and the constructor substitutes the class's
        // default instead.
        var price_diamonds: Int? = 0
        var image_url: String? = null
        var icon_url: String? = null
        var is_shop: Boolean? = false
        var status: Boolean? = false
        var lifetime_limit: Int? = 0
        var owned_inventory_count: Int? = 0
        var owned_pending_count: Int? = 0
        var owned_active_count: Int? = 0
        var can_purchase: Boolean? = false
        var next_action: String? = null
        var inventory_card_id: Int? = null
        // Each cleared bit marks a defaulted property that was present in the JSON
        var mask0 = -1
        
        // Names may come in any order; a repeated name overwrites the earlier value and clears the
        // same bit again, so the last occurrence wins.
        while (reader.hasNext()) {
            // selectName returns -1 for names outside options without consuming them, which is why
            // the unknown branch must skip both the name and its value.
            when (reader.selectName(options)) {
                // A required field given an explicit JSON null throws right here, before the
                // missing-property check after the loop.
                0 -> catalog_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalog_id", "catalog_id", reader)
                1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> relationship_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relationship_type", "relationship_type", reader)
                3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                4 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                    // 0x10 is bit 4, matching description as the fifth constructor parameter; each
                    // later branch moves one bit up, ending at 0x10000 for inventory_card_id at
                    // position 16.
                    mask0 = mask0 and (0x10).inv()
                }
                5 -> {
                    price_diamonds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price_diamonds", "price_diamonds", reader)
                    mask0 = mask0 and (0x20).inv()
                }
                6 -> {
                    // An explicit null still clears the bit, so a JSON null replaces the class
                    // default with null rather than falling back to it.
                    image_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40).inv()
                }
                7 -> {
                    icon_url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80).inv()
                }
                8 -> {
                    is_shop = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_shop", "is_shop", reader)
                    mask0 = mask0 and (0x100).inv()
                }
                9 -> {
                    status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and (0x200).inv()
                }
                10 -> {
                    lifetime_limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lifetime_limit", "lifetime_limit", reader)
                    mask0 = mask0 and (0x400).inv()
                }
                11 -> {
                    owned_inventory_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owned_inventory_count", "owned_inventory_count", reader)
                    mask0 = mask0 and (0x800).inv()
                }
                12 -> {
                    owned_pending_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owned_pending_count", "owned_pending_count", reader)
                    mask0 = mask0 and (0x1000).inv()
                }
                13 -> {
                    owned_active_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owned_active_count", "owned_active_count", reader)
                    mask0 = mask0 and (0x2000).inv()
                }
                14 -> {
                    can_purchase = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("can_purchase", "can_purchase", reader)
                    mask0 = mask0 and (0x4000).inv()
                }
                15 -> {
                    // next_action may be absent but not null: absence keeps the default, while a
                    // present null throws.
                    next_action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("next_action", "next_action", reader)
                    mask0 = mask0 and (0x8000).inv()
                }
                16 -> {
                    inventory_card_id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x10000).inv()
                }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // endObject expects the loop to have consumed every member, so it must come after the loop
        // and before any construction.
        reader.endObject()
        // -131057 is -1 with bits 0x10 through 0x10000 cleared: those thirteen bits sum to 0x1FFF0
        // = 131056, and -1 - 131056 = -131057. Any defaulted field left out keeps its bit set and
        // fails this test. Inside, the plain casts hold because each cleared bit proves its branch
        // assigned a non-null value.
        if (mask0 == -131057) {
            // All defaulted properties were present, so the primary constructor can be used directly
            return CpCatalogItemDto(
                catalog_id ?: throw Util.missingProperty("catalog_id", "catalog_id", reader),
                code ?: throw Util.missingProperty("code", "code", reader),
                relationship_type ?: throw Util.missingProperty("relationship_type", "relationship_type", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                description as String,
                price_diamonds as Int,
                image_url,
                icon_url,
                is_shop as Boolean,
                status as Boolean,
                lifetime_limit as Int,
                owned_inventory_count as Int,
                owned_pending_count as Int,
                owned_active_count as Int,
                can_purchase as Boolean,
                next_action as String,
                inventory_card_id
            )
        }
        // The parameter types mirror the synthetic constructor: the seventeen properties with
        // primitives as javaPrimitiveType, inventory_card_id boxed because it is nullable, then
        // the Int mask and the marker; any mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val localConstructor: Constructor<CpCatalogItemDto> = this.constructorRef
            ?: CpCatalogItemDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Required fields are still checked here, and the trailing null fills the marker
        // parameter. mask0 tells the constructor which arguments to ignore; for example, JSON
        // holding only the four required fields leaves mask0 at -1, so every defaulted parameter
        // takes its default.
        return localConstructor.newInstance(
            catalog_id ?: throw Util.missingProperty("catalog_id", "catalog_id", reader),
            code ?: throw Util.missingProperty("code", "code", reader),
            relationship_type ?: throw Util.missingProperty("relationship_type", "relationship_type", reader),
            title ?: throw Util.missingProperty("title", "title", reader),
            description,
            price_diamonds,
            image_url,
            icon_url,
            is_shop,
            status,
            lifetime_limit,
            owned_inventory_count,
            owned_pending_count,
            owned_active_count,
            can_purchase,
            next_action,
            inventory_card_id,
            mask0,
            null
        )
    }

    /**
     * Properties are written in declaration order, using the same shared adapters as reading.
     */
    override fun toJson(writer: JsonWriter, value_: CpCatalogItemDto?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("catalog_id")
        intAdapter.toJson(writer, value_.catalog_id)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("relationship_type")
        stringAdapter.toJson(writer, value_.relationship_type)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("price_diamonds")
        intAdapter.toJson(writer, value_.price_diamonds)
        writer.name("image_url")
        // Nullable fields pass null straight to the writer, and whether the name and null appear
        // in the output is left to the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.image_url)
        writer.name("icon_url")
        nullableStringAdapter.toJson(writer, value_.icon_url)
        writer.name("is_shop")
        booleanAdapter.toJson(writer, value_.is_shop)
        writer.name("status")
        booleanAdapter.toJson(writer, value_.status)
        writer.name("lifetime_limit")
        intAdapter.toJson(writer, value_.lifetime_limit)
        writer.name("owned_inventory_count")
        intAdapter.toJson(writer, value_.owned_inventory_count)
        writer.name("owned_pending_count")
        intAdapter.toJson(writer, value_.owned_pending_count)
        writer.name("owned_active_count")
        intAdapter.toJson(writer, value_.owned_active_count)
        writer.name("can_purchase")
        booleanAdapter.toJson(writer, value_.can_purchase)
        writer.name("next_action")
        stringAdapter.toJson(writer, value_.next_action)
        writer.name("inventory_card_id")
        nullableIntAdapter.toJson(writer, value_.inventory_card_id)
        writer.endObject()
    }
}
