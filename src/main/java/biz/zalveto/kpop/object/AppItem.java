package biz.zalveto.kpop.object;

/**
 * An app entry of DataStore.apps, which nothing fills yet.
 */
public class AppItem {

}
