package us.calmelor.makemoneyonline.earncash.util.di.module;

import dagger.Module;

/**
 * Provides nothing to the graph.
 */
@Module
public class ImageLoaderModule {
}
