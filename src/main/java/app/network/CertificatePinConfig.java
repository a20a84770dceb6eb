/*
 * Holds three static values built once when the class initialises: a list of pin strings, a set of
 * host names and a lazily created value.
 */
package app.network;

import effects.LazyServiceFactory;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Set;

public abstract class CertificatePinConfig {
	public static final Set blockedHosts;
	public static final List certificatePins;
	public static final Lazy pinnedClient;

	static {
		// Each entry is "sha256/" followed by a base64 string; listOf keeps them in the given
		// order.
		certificatePins = CollectionsKt.listOf(new String[]{"sha256/K7rZOrXHknnsEhUH8nLL4MZkejquUuIvOIr6tCa0rbo=", "sha256/bdrBhpj38ffhxpubzkINl0rG+UyossdhcBYj+Zx2fcc=", "sha256/kZwN96eHtZftBWrOZUsd6cA4es80n3NzSk/XtYz2EqQ=", "sha256/AlSQhgtJirc8ahLyekmtX+Iw+v46yPYRLJt9Cq1GlB0=", "sha256/8WR6XuPvrFTIkukwWE/keXm3rNHHbBJxvKHFB22GmIg=", "sha256/y7xVm0TVJNahMr2sZydE2jQH8SquXV9yLF9seROHHHU=", "sha256/iFvwVyJSxnQdyaUvUERIf+8qk7gRze3612JMwoO3zdU=", "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=", "sha256/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI=", "sha256/LoMHBotttiDko50Gi13uXW71eIy7LAttI+rYT8wXF4w=", "sha256/nWN7PSep5XDQdge5zK24CnCRXHr3KvzhKEGxsdqCX9E=", "sha256/UaqofZhLVZrGnpKfiIoCLYMuCJ/026CkErUQG8pLx5k=", "sha256/brzvtCELCIZUo4sD/qPX0ccRtPsd3DY6RfmxpOU9oB4=", "sha256/s/tdAOmUzd8syaTuqfgGvFcn6DzA5Cmb+Vby1ST+U3Y=", "sha256/ppiiCCS+BOR6GjPE+kiHMb6SAR8jox6QDiyibJwqz84=", "sha256/fk6IOKit1ild5647BH06ujSIq5XbCgqlbYl6ANhhi88=", "sha256/sCkq5UWXjg+7mKu9lMhhYF5bGLsy7VI/UNW3tccdR7w="});
		// toSet turns the four host strings into a set, so a repeated entry would collapse into
		// one.
		blockedHosts = ArraysKt.toSet(new String[]{"gateway.example", "link.example", "h5.example", "admin.example"});
		// LazyKt.lazy runs the factory only on first access to the value and, in its default
		// synchronized mode, only once even across threads.
		pinnedClient = LazyKt.lazy(new LazyServiceFactory(27));
	}
}
