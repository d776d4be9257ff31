/*
 * Builds erasure-code parity for a data file segment by segment: each segment's k data blocks are
 * read, encrypted when a key is set, encoded into m parity blocks, and written to a cache file. A
 * block numbered i in segment s lives at block offset i + s*k in the data file, or (i-k) + s*m in
 * the cache. The cache file ends with a 4-byte segment counter that run() updates after each
 * encoded segment and the constructor reads back. readBlock serves parity only for segments below
 * that counter.
 */
package io.renvovex.chunkcodec;

import de.uni_postdam.hpi.jerasure.Encoder;

import io.renvovex.tools.JerasureSo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.dorvavex.common.ByteZeroException;

@Deprecated
public class FileEncoderBak extends AbstractFileCodec {

    Encoder encoder;
    RandomAccessFile mFile;

    public FileEncoderBak(String filePath,float parity,String cachePath) throws IOException, ByteZeroException {
        this(new File(filePath),parity,new File(cachePath));
    }

    public FileEncoderBak(File dataFile,float parity,File cacheFile) throws IOException, ByteZeroException {
        super(dataFile.length(),parity);
        file = new RandomAccessFile(dataFile, "r");
        try {
        if(cacheFile != null) {
            mFile = new RandomAccessFile(cacheFile, "rw");
            // The cache holds m*chunkSize parity bytes followed by the 4-byte int segment counter.
            int lastFileSize = m * chunkSize + 4;
            //检测缓存文件大小
            if (mFile.length() == lastFileSize) {
                mFile.seek(m * chunkSize);
                currentSegIndex = mFile.readInt();
            } else {
                mFile.setLength(lastFileSize);
            }
        }
        } catch (IOException e) {
            // Both files are closed before rethrowing, so a failed constructor leaves no open
            // handle.
            mFile = closeFile(mFile);
            file = closeFile(file);
            throw e;
        }
        encoder = new Encoder(k,m,w);
    }

    /**
     * Index below k reads the data file with a stride of k blocks; otherwise the cache, with a
     * stride of m and the index rebased to 0..m-1. The chunk's bytes are spread one block per
     * segment, e.g. k=4, chunk 1, segment 2 starts at block 1+2*4=9, shifted left by BLOCK_BITS
     * into a byte offset.
     */
    public byte[] readChunk(int index,int start,int size) throws IOException {
        int tempK;
        RandomAccessFile tempFile;
        if(index<k){
            tempK = k;
            tempFile = file;
        }else{
            tempK = m;
            tempFile = mFile;
            index -= k;
        }

        // Clips the request so it never runs past the end of the chunk.
        if(start+size > chunkSize) {
            size = chunkSize - start;
        }

        int readout = 0;
        byte[] retuls = new byte[size];
        while(start<chunkSize && readout<size ){
            int segIndex = start>>BLOCK_BITS;
            int blockStart = BLOCK_MASK&start;
            // Each pass reads at most up to the end of the current block, then moves on to the
            // same chunk's block in the next segment.
            int readSize = Math.min(BLOCK_SIZE-blockStart,size-readout);
            readSize = Math.min(readSize,chunkSize-start);
            long point = ((long)(index + segIndex * tempK))<<BLOCK_BITS;
            readFile(tempFile,point+blockStart,retuls,readout,readSize);
            readout += readSize;
            start += readSize;
        }
        //返回副本
        if (readout < size) {
            return Arrays.copyOf(retuls, readout);
        }
        return retuls;
    }

    /**
     * Reads is consecutive block indices of one segment back to back into a single buffer.
     */
    public byte[] readBlocks(int segIndex,int index,int is) throws Exception {
        byte[] readbuf = new byte[(1 << BLOCK_BITS) * is];
        int bufpos = 0;
        for (int i = 0; i < is; i++) {
            readBlock(segIndex, index + i, readbuf, bufpos);
            bufpos = bufpos + (1 << BLOCK_BITS);
        }
        return readbuf;
    }

    public byte[] readBlock(int segIndex,int index) throws Exception{
        byte[] retuls = new byte[BLOCK_SIZE];
        readBlock(segIndex,index,retuls,0);
        return retuls;
    }

    /**
     * Throws for an index outside 0..chunkCount()-1. Data blocks are encrypted in place at block
     * slot bufOffset>>BLOCK_BITS; parity blocks return false without reading while their segment
     * is not yet encoded.
     */
    public boolean readBlock(int segIndex,int index,byte[] buffer,int bufOffset) throws IOException, ByteZeroException {
        if(index<0 ||index>=chunkCount()){
            throw new ByteZeroException("索引错误 -- "+index);
        }

        long point;
        if(index<k){
            point = ((long)(index + segIndex * k))<<BLOCK_BITS;
            readFile(file,point,buffer,bufOffset,BLOCK_SIZE);
            encryptBlock(buffer,bufOffset>>BLOCK_BITS);
        }else{
            if(segIndex>=currentSegIndex) return false;
            point = ((long)(index - k + segIndex * m))<<BLOCK_BITS;
            readFile(mFile,point,buffer,bufOffset,BLOCK_SIZE);
        }
        return true;
    }

    /**
     * Parity is computed over the encrypted data, so it matches what readBlock returns for data
     * blocks.
     */
    public void encodeBlock(int segIndex){
        try {
            byte[] readbuf = new byte[(1 << BLOCK_BITS) * k];
            //读取原始数据
            long point = ((long)(k * segIndex))<<BLOCK_BITS;
            readFile(file,point,readbuf,0,(1 << BLOCK_BITS) *k);
            //加密
            if(secureKey != null) {
                for (int i = 0; i < k; i++) {
                    encryptBlock(readbuf, i);
                }
            }
            byte[] bytes;
            // Only one thread encodes at a time on the shared encoder.
            synchronized (encoder) {
                if(runWithDll){
                    bytes = new byte[(1 << BLOCK_BITS)*m];
                    JerasureSo.encode(k,m,readbuf,bytes,BLOCK_SIZE);
                }else{
                    bytes = encoder.encode(readbuf, p);
                }
            }
            //写入数据块
            point = ((long)(m * segIndex))<<BLOCK_BITS;
            writeFile(mFile,point, bytes,0,(1 << BLOCK_BITS)*m);
        }catch (Exception e){
            // Any failure sets stopped, so run() exits without advancing the segment counter.
            stopped = true;
        }
    }

    /**
     * Restarts from segment 0 and encodes in order; after each success the counter is advanced and
     * persisted at offset m*chunkSize, so after a stop it names the first segment not yet encoded.
     */
    @Override
    public void run() {
        stopped = false;
        currentSegIndex = 0;
        while(currentSegIndex < segCount) {
            if(stopped) {
                //保留片断号
                break;
            }
            encodeBlock(currentSegIndex);
            if(stopped) {
                break;
            }

            currentSegIndex++;

            //记录片断号
            synchronized (mFile){
                try {
                    mFile.seek(m * chunkSize);
                    mFile.writeInt(currentSegIndex);
                }catch (IOException e){
                }
            }
        }
    }

    @Override
    public void close() {
        super.close();
        mFile = closeFile(mFile);
    }

}
