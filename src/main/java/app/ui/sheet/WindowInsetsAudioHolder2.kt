package app.ui.sheet

import app.data.Repository
import app.data.RepositoryUseCase
import vc.b_2
import xa.f_2

/*
 * WindowInsetsAudioHolder's provider arm of another version (kept out of the build, under its
 * own name so the two never meet): a generated factory that builds RepositoryUseCase from a Repository provider;
 * `app.data.Repository` and `RepositoryUseCase` stand nowhere and no file builds the holder over a provider.
 */
internal class WindowInsetsAudioHolder2 : b_2<Any>, f_2<Any> {
    @JvmField
    val value: Any?

    constructor(
        value: Any?,
    ) {
        this.value = value
    }

    override fun get(): Any {
        // Only valid when value holds a provider whose result is a Repository.
        val repository = (value as vc.c_2<*>).get() as Repository
        return RepositoryUseCase(repository)
    }
}
