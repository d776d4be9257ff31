/*
 * Rebuilds a file from coded chunks that arrive piece by piece, then recovers each segment's data
 * blocks with erasure decoding. Incoming bytes go through writeChunk, which gets or creates a
 * ChunkWriter per chunk. The writer claims one block slot per segment through seekNextSegment and
 * appends into that segment's temporary SegmentFile. Config keeps, in a memory-mapped side file,
 * the owning chunk and fill offset of every block plus a collected flag and a decoded flag per
 * segment, so progress survives a restart. run then walks the segments, decodes each complete one
 * into the output file, deletes its temporary file, and finally deletes the config file.
 */
package io.renvovex.chunkcodec;

import de.uni_postdam.hpi.jerasure.Decoder;

import io.renvovex.tools.JerasureSo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.dorvavex.common.ByteZeroException;
import org.dorvavex.tools.FileCodec;
import org.dorvavex.tools.TimeCounter;
import org.dorvavex.tools.Utils;

@Deprecated
public class FileDecoderBak extends AbstractFileCodec {
	/**
	 * Shared by all instances; these accumulate the time spent on disk reads and writes and on
	 * decoding, across segments.
	 */
	public static TimeCounter ioTimer = new TimeCounter("磁盘IO");
	public static TimeCounter codeTimer = new TimeCounter("解码IO");

	/**
	 * Maps a position in a chunk's byte stream to a segment: each segment takes one block per
	 * chunk, so stream position p lies in segment p >> BLOCK_BITS. Callers pass positions, not
	 * block numbers.
	 */
	private static final int getSegIndex(int blockIndex) {
		return blockIndex >> BLOCK_BITS;
	}

	String filename;
	ChunkWriter[] chunkWriters;
	/**
	 * One per segment, created up front in init; each opens its temporary file only when first
	 * needed.
	 */
	SegmentFile[] segmentFiles;

	/**
	 * Global block number of slot pos in segment segIndex; a segment owns k consecutive block
	 * numbers, e.g. k=4, segment 2, slot 1 gives 9.
	 */
	private final int getBlockIndex(int segIndex, int pos) {
		return segIndex * k + pos;
	}

	/**
	 * Finds, from segment seg onward, the block that chunkIndex should fill next, returning its
	 * global block number or -1. Collected segments are skipped. A block this chunk already owns
	 * wins if it still has room; if it is full the whole segment is skipped, so a chunk holds at
	 * most one block per segment. Otherwise the chunk takes a free block or a partly written block
	 * whose chunk has no live writer. Example with k=4 in segment 2: block 8 is held by an active
	 * chunk and block 9 is free, so 9 is returned. Callers hold the Config monitor.
	 */
	private int seekNextSegment(int seg, int chunkIndex) {
		int blockIndex, blockEnd, chunk, trange, lastIndex = -1;
		for (; seg < segCount; seg++) {
			if (config.segCompleted(segmentFiles[seg].segIndex)) {
				continue;
			} else {
				lastIndex = -1;
				blockIndex = seg * k;
				blockEnd = blockIndex + k;
				trange = -1;
				while (blockIndex < blockEnd) {
					chunk = config.getChunk(blockIndex);
					if (chunk != chunkIndex) {
						// Free blocks store chunk -1, which reads back from the 12-bit field as
						// 4095, so a value at or above chunkCount counts as free; only the first
						// free one is kept.
						if (trange < 0 && chunk >= chunkCount) {
							trange = k - (blockEnd - blockIndex);
						} else if (chunk < chunkCount && chunkWriters[chunk] == null && config.getOffset(blockIndex) < BLOCK_SIZE) {
							trange = k - (blockEnd - blockIndex);
							config.set(blockIndex, -1, 0);
						}
					} else if (config.getOffset(blockIndex) < BLOCK_SIZE) {
						lastIndex = blockIndex;
						break;
					} else {// this chunk already completed a block in this segment
						trange = -1;
						break;
					}
					blockIndex++;
				}
				if (lastIndex >= 0) {
					break;
				} else if (trange >= 0) {
					// trange is the slot within the segment, so the segment's first block number
					// is added.
					lastIndex = seg * k + trange;
					break;
				}
			}
		}
		if (seg >= segCount) {
			return -1;
		} else {
			return lastIndex;
		}
	}

	/**
	 * Creates the writer under the Config monitor; the ChunkWriter constructor registers itself in
	 * chunkWriters and claims its block in Config. Returns null when no segment has room for the
	 * chunk.
	 */
	private ChunkWriter getChunkWriter(int chunkIndex) {
		ChunkWriter chunkWriter;
		synchronized (config) {
			if ((chunkWriter = chunkWriters[chunkIndex]) == null) {
				int blockIndex = seekNextSegment(0, chunkIndex);
				if (blockIndex < 0) {
					return null;
				} else {
					chunkWriter = new ChunkWriter(blockIndex, chunkIndex);
				}
			}
		}
		return chunkWriter;
	}

	public int getChunkOffset(int chunkIndex) {
		ChunkWriter chunkWriter = getChunkWriter(chunkIndex);
		return chunkWriter == null ? -1 : chunkWriter.offset();
	}

	/**
	 * position is the caller's offset in the chunk's stream. seekTo returns how many leading bytes
	 * of data to skip to line up with where the writer actually is, or a negative value when it
	 * cannot continue; false means nothing was written.
	 */
	public boolean writeChunk(int chunkIndex, int position, byte[] data) throws ByteZeroException, IOException {
		ChunkWriter chunkWriter = getChunkWriter(chunkIndex);
		if (chunkWriter == null) {
			return false;
		}
		int temp = chunkWriter.seekTo(position);
		if (temp < 0) {
			return false;
		} else {
			chunkWriter.write(data, temp);
			return true;
		}
	}

	Decoder decoder;
	Config config;

	/**
	 * Prints the first byte of every FileCodec.BLOCK_SIZE stretch of data, with the length rounded
	 * down to whole stretches.
	 */
	static void printData(byte[] data) {
		int[] a = new int[data.length / FileCodec.BLOCK_SIZE];
		for (int i = 0; i < a.length; i++) {
			a[i] = data[i * FileCodec.BLOCK_SIZE];
		}

		System.out.println(Arrays.toString(a));

	}

	public FileDecoderBak(String filename, long fileSize, float redundancy) throws IOException, ByteZeroException {
		super(fileSize, redundancy);
		this.filename = filename;
		init();
	}

	public FileDecoderBak(String filename, int dataChunks, int parityChunks, int packetSize) throws IOException, ByteZeroException {
		super(dataChunks, parityChunks, packetSize);
		this.filename = filename;
		init();
	}

	void init() throws IOException, ByteZeroException {
		file = new RandomAccessFile(filename, "rw");
		decoder = new Decoder(k, m, w, null);
		{// config
			config = new Config();
			chunkWriters = new ChunkWriter[chunkCount];
			segmentFiles = new SegmentFile[segCount];
			for (int i = 0; i < segCount; i++) {
				segmentFiles[i] = new SegmentFile(i);
			}
		}
	}

	@Override
	public void close() {
		super.close();
		config.close();
		for (int i = 0; i < segCount; i++) {
			segmentFiles[i].close();
		}
		if (file != null) {
			try {
				file.close();
				file = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final boolean checkChunkIndex(int chunkIndex) {
		return chunkIndex >= 0 && chunkIndex < chunkCount;
	}

	public int addChunk(int chunkIndex) {
		if (!checkChunkIndex(chunkIndex)) {
			return -1;
		}
		ChunkWriter chunkWriter = getChunkWriter(chunkIndex);
		if (chunkWriter != null) {
			return chunkWriter.offset();
		} else {
			System.out.println("添加Chunk" + chunkIndex + "失败！");
			return -1;
		}
	}

	public void stopChunk(int chunkIndex) throws IOException {
		// Dropping the writer lets seekNextSegment reclaim this chunk's partly filled blocks for
		// other chunks.
		chunkWriters[chunkIndex] = null;
		config.clearChunk(chunkIndex);
	}

	public void stopAll() throws IOException {
		for (int i = 0; i < chunkCount; i++) {
			chunkWriters[i] = null;
		}
		config.clearAllChunk();
	}

	@Override
	public void run() {
		// Segments are decoded strictly in order and the stopped flag is checked only between
		// segments, so a stop takes effect after the current segment finishes; decoded flags let a
		// later run skip finished segments.
		stopped = false;
		currentSegIndex = 0;
		try {
			while (currentSegIndex < segCount) {
				if (stopped) {
					break;
				} else if (!config.segDecoded(currentSegIndex)) {
					segmentFiles[currentSegIndex].decode();
				}
				currentSegIndex++;
			}
			// Config is deleted only when every segment was processed; after a stop or an
			// exception it stays so the work can resume.
			if (currentSegIndex >= segCount) {
				config.delete();
			}
		} catch (Exception e) {
			System.err.println("解码失败：" + e.getClass().getSimpleName() + e.getMessage());
			e.printStackTrace();
		}
		try {
			// Segments fill whole blocks, so the output is cut back to the real file size; this
			// runs even after an error.
			file.setLength(fileSize);
		} catch (IOException e) {
		}
	}

	private final void writeBlock(int seg, int pos, byte[] data, int start) throws IOException {
		// Slot pos of segment seg lands at byte (seg*k + pos) << BLOCK_BITS of the output, so
		// segments lie back to back in order.
		long offset = ((long) (seg * k + pos)) << BLOCK_BITS;
		writeFile(file, offset, data, start, (int) BLOCK_SIZE);
	}

	/**
	 * Tracks where one chunk is writing: the segment and slot it holds, with that slot's fill
	 * offset kept in Config.
	 */
	private class ChunkWriter {
		int segIndex, pos, chunkIndex;

		ChunkWriter(int blockIndex, int chunkIndex) {
			this.chunkIndex = chunkIndex;
			setBlockIndex(blockIndex);
			chunkWriters[chunkIndex] = this;
		}

		private void setBlockIndex(int blockIndex) {
			this.segIndex = blockIndex / k;
			this.pos = blockIndex % k;
			// Marks the block as owned by this chunk but keeps its current fill offset, so a
			// resumed block continues where it stopped.
			config.setChunk(blockIndex, chunkIndex);
		}

		/**
		 * Reconciles a requested stream position with the writer's state; if they already match it
		 * returns 0. Otherwise it claims a block from the requested segment onward and returns the
		 * new offset minus position: a position in segment 3 with room only in segment 5 gives a
		 * skip of two blocks of bytes. A negative result means the data would start before the
		 * writer's offset. Staying in the same segment with a position off a block boundary
		 * throws.
		 */
		int seekTo(int position) throws ByteZeroException {
			int offset = offset();
			int seg = getSegIndex(position);
			if (offset != position || segIndex != seg) {
				synchronized (config) {
					int blockIndex = seekNextSegment(seg, chunkIndex);
					if (blockIndex < 0) {
						return -1;
					}
					setBlockIndex(blockIndex);
				}
				if (seg == segIndex) {// 在同一个区块
					if ((position & BLOCK_MASK) != 0) {
						throw new ByteZeroException("块内偏移量异常");
					}
				}
				offset = offset();
				return offset - position;
			}
			return 0;
		}

		final int blockIndex() {
			return segIndex * k + pos;
		}

		/**
		 * Stream offset is the segment index times the block size plus the bytes already in this
		 * segment's block, matching one block per segment.
		 */
		final int offset() {
			int blockIndex = blockIndex();
			return (segIndex << BLOCK_BITS) + config.getOffset(blockIndex);
		}

		/**
		 * Copies data from start onward into successive blocks. Each pass fills at most what is
		 * left of the current block; once it is full the writer moves to the next segment with
		 * room, or unregisters itself and returns false when none remains.
		 */
		boolean write(byte[] data, int start) throws IOException, ByteZeroException {
			int lastSeg;
			int newOffset, writeLen, oldOffset;
			while (start < data.length) {
				int blockIndex = blockIndex();
				oldOffset = config.getOffset(blockIndex);
				writeLen = Math.min((int) (BLOCK_SIZE - oldOffset), data.length - start);
				// The segment file seeks using the offset still stored in Config, so this must run
				// before config.set advances it.
				segmentFiles[segIndex].write(pos, data, start, writeLen);

				start += writeLen;
				newOffset = oldOffset + writeLen;
				config.set(blockIndex, chunkIndex, newOffset);
				segmentFiles[segIndex].tryComplete();
				if (newOffset >= BLOCK_SIZE) {
					lastSeg = segIndex;
					synchronized (config) {
						int blockIndex2 = seekNextSegment(segIndex + 1, chunkIndex);
						if (blockIndex2 >= 0) {
							setBlockIndex(blockIndex2);// 下一个块
						} else {// 没有更多块，返回
							chunkWriters[chunkIndex] = null;
							return false;
						}
					}
					// Bytes meant for segments that were passed over are skipped in data: moving
					// from segment 2 to 5 skips two blocks of the buffer.
					start += (segIndex - lastSeg - 1) << BLOCK_BITS;
				}
			}
			return true;
		}
	}

	/**
	 * Persists decoding progress in filename + ".config" through memory-mapped buffers; the
	 * accessors are synchronized on the Config object, the same monitor the outer class holds
	 * while claiming slots.
	 */
	class Config {
		RandomAccessFile configFile;
		MappedByteBuffer blockByteBuffer, segByteBuffer;
		IntBuffer blockBuffer;

		private String getConfigFileName() {
			return filename + ".config";
		}

		Config() throws IOException {
			load();
		}

		void load() throws IOException {
			configFile = new RandomAccessFile(getConfigFileName(), "rw");
			// Layout: one int per block, then two flag bytes per segment (collected, decoded). A
			// length mismatch means a new or different layout, so every entry is reset.
			int len = blockCount() * 4;// 块的配置
			len += segCount * 2;// 分区标志（已收集完毕，已解码完毕)
			boolean changed = configFile.length() != len;
			blockBuffer = (blockByteBuffer = configFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, blockCount() * 4)).asIntBuffer();// 块的配置
			segByteBuffer = configFile.getChannel().map(FileChannel.MapMode.READ_WRITE, blockCount() * 4, segCount * 2);
			if (changed) {
				for (int i = 0; i < blockCount(); i++) {
					set(i, -1, 0);
				}
				for (int i = 0; i < segCount; i++) {
					segCompleted(i, false);
					segDecoded(i, false);
				}
			}
		}

		synchronized boolean segCompleted(int segIndex) {
			return segByteBuffer.get(segIndex * 2) != 0;
		}

		synchronized void segCompleted(int segIndex, boolean flag) {
			segByteBuffer.put(segIndex * 2, (byte) (flag ? 1 : 0));
		}

		synchronized boolean segDecoded(int segIndex) {
			return segByteBuffer.get(segIndex * 2 + 1) != 0;
		}

		synchronized void segDecoded(int segIndex, boolean flag) {
			segByteBuffer.put(segIndex * 2 + 1, (byte) (flag ? 1 : 0));
		}

		/**
		 * Packs the owner chunk into the high 12 bits and the fill offset into the low 20 bits;
		 * chunk -1 fills the chunk field with ones.
		 */
		synchronized void set(int blockIndex, int chunk, int offset) {
			blockBuffer.put(blockIndex, (chunk << 20) | offset);
		}

		synchronized void setChunk(int blockIndex, int chunk) {
			set(blockIndex, chunk, getOffset(blockIndex));
		}

		synchronized int getChunk(int blockIndex) {
			return (blockBuffer.get(blockIndex) >> 20) & 0xFFF;
		}

		synchronized int getOffset(int blockIndex) {
			return blockBuffer.get(blockIndex) & 0xFFFFF;
		}

		synchronized boolean getCompleted(int blockIndex) {
			return getOffset(blockIndex) >= BLOCK_SIZE;
		}

		/**
		 * Resets partly filled blocks that belong to the given chunk or are marked free; empty and
		 * full blocks are left as they are.
		 */
		synchronized void clearChunk(int chunkIndex) {
			int chunk, offset;
			for (int i = 0; i < blockCount(); i++) {
				chunk = getChunk(i);
				if (chunk == chunkIndex || chunk >= chunkCount) {
					offset = getOffset(i);
					if (offset != 0 && offset < BLOCK_SIZE) {
						set(i, -1, 0);
					}
				}
			}
		}

		/**
		 * Every block not yet full goes back to free, so only completed blocks survive a full
		 * stop.
		 */
		synchronized void clearAllChunk() {
			int offset;
			for (int i = 0; i < blockCount(); i++) {
				offset = getOffset(i);
				if (offset < BLOCK_SIZE) {
					set(i, -1, 0);
				}
			}
		}

		void close() {
			configFile = closeFile(configFile);
			blockBuffer = null;
		}

		void delete() {
			Utils.unmapByteBuffer(blockByteBuffer);
			Utils.unmapByteBuffer(segByteBuffer);
			blockBuffer = null;
			configFile = closeFile(configFile);
			if (new File(getConfigFileName()).delete()) {
				System.out.println("已删除配置文件");
			} else {
				System.err.println("删除配置文件失败");
			}
		}

	}

	/**
	 * One temporary file per segment, named after the output with a three-digit segment suffix;
	 * slot pos starts at byte pos << BLOCK_BITS.
	 */
	private class SegmentFile {
		int segIndex;
		RandomAccessFile segFile;

		public SegmentFile(int segIndex) {
			this.segIndex = segIndex;
		}

		public synchronized void write(int pos, byte[] data, int start, int len) throws IOException {
			getFile();
			int blockIndex = getBlockIndex(segIndex, pos);
			segFile.seek((pos << BLOCK_BITS) + config.getOffset(blockIndex));
			segFile.write(data, start, len);
		}

		/**
		 * Sets the segment's collected flag once all k blocks are full; a segment already decoded
		 * is left alone.
		 */
		public void tryComplete() {
			synchronized (config) {
				if (config.segDecoded(segIndex)) {
					return;
				}
				for (int i = 0, blockIndex = getBlockIndex(segIndex, 0); i < k; i++, blockIndex++) {
					if (!config.getCompleted(blockIndex)) {
						return;
					}
				}
				config.segCompleted(segIndex, true);
			}
		}

		public void close() {
			segFile = closeFile(segFile);
		}

		String getFilename() {
			return filename + String.format(".%03d", segIndex);
		}

		RandomAccessFile getFile() throws FileNotFoundException {
			if (segFile == null) {
				segFile = new RandomAccessFile(getFilename(), "rw");
			}
			return segFile;
		}

		/**
		 * The decoded flag is set before the temporary file is closed and deleted.
		 */
		void decode() throws IOException, ByteZeroException {
			if (runWithDll) {
				decodeC();
			} else {
				decodeJava();
			}
			config.segDecoded(segIndex, true);
			close();
			new File(getFilename()).delete();
		}

		void decodeC() throws IOException, ByteZeroException {
			int blockIndex, chunk;
			int[] blocks, fileBlocks;
			{// 接收到的
				// blocks[i] records which chunk filled slot i and ends with -1 at index k;
				// fileBlocks maps a chunk back to its slot, or -1 if it was not received. Any slot
				// without a valid chunk aborts the segment.
				blocks = new int[k + 1];
				blocks[k] = -1;
				fileBlocks = new int[chunkCount];
				Arrays.fill(fileBlocks, -1);
				for (int i = 0; i < k; i++) {
					blockIndex = getBlockIndex(segIndex, i);
					chunk = config.getChunk(blockIndex);
					if (!checkChunkIndex(chunk)) {
						System.err.println(segIndex + "未完成！");
						throw new ByteZeroException(segIndex + "未完成！");
					}
					fileBlocks[chunk] = i;
					blocks[i] = chunk;
				}
			}

			byte[] data = new byte[k << BLOCK_BITS];
			ioTimer.start();
			readFile(segmentFiles[segIndex].getFile(), 0, data, 0, k << BLOCK_BITS);
			ioTimer.pause();

			codeTimer.start();
			byte[] coding = new byte[m << BLOCK_BITS];

			// The native decoder gets the whole segment read from disk plus room for m coding
			// blocks.
			if (!JerasureSo.decode(k, m, data, coding, blocks, BLOCK_SIZE)) {
				System.err.println(segIndex + "解码失败");
				codeTimer.pause();
				throw new ByteZeroException(segIndex + "解码失败");
			}

			codeTimer.pause();
			writeSegment(fileBlocks, data, coding);
		}

		/**
		 * For each data position i, the received block of chunk i is used when present; otherwise
		 * the next coding block is consumed, so coding blocks must come in ascending order of the
		 * missing positions. Every block passes through encryptBlock before it is written.
		 */
		private void writeSegment(int[] blocks, byte[] data, byte[] coding) throws IOException, ByteZeroException {
			ioTimer.start();
			int codingIndex = 0;
			for (int i = 0; i < k; i++) {
				if (blocks[i] < 0) {
					encryptBlock(coding, codingIndex);
					writeBlock(segIndex, i, coding, codingIndex << BLOCK_BITS);
					codingIndex++;
				} else {
					encryptBlock(data, blocks[i]);
					writeBlock(segIndex, i, data, blocks[i] << BLOCK_BITS);
				}
			}
			ioTimer.pause();
		}

		/**
		 * Same bookkeeping as decodeC, but the Java Decoder needs blocks laid out by position and
		 * the erased chunks named, so received blocks are reordered first.
		 */
		void decodeJava() throws IOException, ByteZeroException {
			int blockIndex;
			int[] wantedBlocks, blocks;
			boolean[] erasures;

			{// 接收到的
				blocks = new int[k + 1];
				blocks[k] = -1;

				wantedBlocks = new int[chunkCount];
				Arrays.fill(wantedBlocks, -1);
				for (int i = 0; i < k; i++) {
					blockIndex = getBlockIndex(segIndex, i);
					blockIndex = config.getChunk(blockIndex);
					if (!checkChunkIndex(blockIndex)) {
						throw new ByteZeroException(segIndex + "未完成！");
					}
					wantedBlocks[blockIndex] = i;
					blocks[i] = blockIndex;
				}
			}

			byte[] data = new byte[k << BLOCK_BITS];{
			// Received parity chunks (numbers at or above k) are sorted and paired in order with
			// the missing data positions, so data chunk i sits at position i and parity fills the
			// gaps. Example k=4 with slots holding chunks 0, 5, 2, 4: positions 1 and 3 are
			// missing, so chunk 4 goes to 1 and chunk 5 to 3.
			List<Integer> missingChunks = new ArrayList<Integer>();
			for (int i = 0; i < k; i++) {
				if (blocks[i] >= k) {
					missingChunks.add(blocks[i]);
				}
			}
			Collections.sort(missingChunks);
			int[] dataChunks = new int[k];
			Arrays.fill(dataChunks, -1);

			List<Integer> index = new ArrayList<Integer>();
			for (int i = 0; i < k; i++) {
				int from = blocks[i];
				if (from < k) {
					dataChunks[i] = from;
				}
				if (wantedBlocks[i] < 0) {
					index.add(i);
				}
			}
			for (int i = 0; i < k; i++) {
				int to = blocks[i];
				if (dataChunks[i] < 0) {
					dataChunks[i] = index.get(missingChunks.indexOf(to));// 发现使用缺失块
				}
			}
			blocks = dataChunks;
			}
			// Every chunk not received, data or parity, is flagged as erased.
			erasures = new boolean[chunkCount];
			for (int i = 0; i < chunkCount; i++) {
				erasures[i] = wantedBlocks[i] < 0;
			}
			decoder.setErasures(erasures);
			for (int i = 0; i < k; i++) {
				readFile(segmentFiles[segIndex].getFile(), i << BLOCK_BITS, data, blocks[i] << BLOCK_BITS, BLOCK_SIZE);
			}
			byte[] coding = decoder.decode(data, p);
			// After the reorder each received data chunk sits at its own position, so it maps to
			// itself for writeSegment.
			for (int i = 0; i < k; i++) {
				if (wantedBlocks[i] >= 0) {
					wantedBlocks[i] = i;
				}
			}
			writeSegment(wantedBlocks, data, coding);
		}
	}
}
