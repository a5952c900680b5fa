package com.cyvotia.app381561.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FullSkipInputStream extends FilterInputStream {

	// Keeps skipping until the requested count is reached or the wrapped stream skips nothing.
	public FullSkipInputStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public final long skip(long byteCount) throws IOException {
		long totalSkipped = 0L;
		while (totalSkipped < byteCount) {

			// Asking only for the remainder keeps the total at or below byteCount. A zero or
			// negative byteCount returns 0.
			long skipped = in.skip(byteCount - totalSkipped);
			if (skipped == 0L) {
				break;
			}
			totalSkipped += skipped;
		}
		return totalSkipped;
	}

}
