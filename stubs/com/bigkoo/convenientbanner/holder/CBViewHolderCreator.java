// Stand-in for ConvenientBanner's holder factory (com.bigkoo.convenientbanner.holder), which no
// package registry serves: one new Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    Holder<T> createHolder();
}
