/*
 * Stand-in for the maker's native codec library (librenvovexFileEncoder, loaded by
 * io.renvovex.tools.FileEncoderSo): the natives of io.renvovex.chunkcodec.FilePlugin,
 * FileSingle (the reader the upload sends from) and FileSingleD (the writer the download feeds).
 *
 * Encoded stream = a 64-byte header, then the file's bytes padded to k * chunkSize (the layout
 * of org.dorvavex.tools.FileCodec) and XORed with a keystream drawn from the block key.
 * Header, big-endian: "RVXC", version, fileSize (8 bytes), k, m, chunkSize, segCount,
 * keyVersion, keyCheck (4 bytes of the key's MD5), zeros.
 * FileSingle: getFullMD5 = MD5 of the whole stream, getFileMD5 = MD5 of the original file.
 * FileSingleD: writes the stream back into the original bytes at filePath, keeping its progress
 * in filePath + ".rvx" so a download can resume; getFileMD5 = MD5 of the rebuilt file.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define BLOCK_BITS 16
#define BLOCK_SIZE (1 << BLOCK_BITS)
#define HEADER_SIZE 64
#define STATE_SIZE 84
#define MB (1024LL * 1024)
#define GOLDEN 0x9E3779B97F4A7C15ULL

/* ---------------------------------------------------------------- MD5 (RFC 1321) */

typedef struct {
    uint32_t a, b, c, d;
    uint64_t len;
    uint8_t buf[64];
} md5_ctx;

static const uint32_t MD5_K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};
static const uint8_t MD5_R[64] = {
    7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
    4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};

static void md5_init(md5_ctx *c) {
    c->a = 0x67452301; c->b = 0xefcdab89; c->c = 0x98badcfe; c->d = 0x10325476; c->len = 0;
}

static void md5_block(md5_ctx *c, const uint8_t *p) {
    uint32_t w[16], a = c->a, b = c->b, cc = c->c, d = c->d;
    for (int i = 0; i < 16; i++)
        w[i] = p[i * 4] | (p[i * 4 + 1] << 8) | (p[i * 4 + 2] << 16) | ((uint32_t)p[i * 4 + 3] << 24);
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5 * i + 1) & 15; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3 * i + 5) & 15; }
        else { f = cc ^ (b | ~d); g = (7 * i) & 15; }
        uint32_t t = d; d = cc; cc = b;
        uint32_t x = a + f + MD5_K[i] + w[g];
        b = b + ((x << MD5_R[i]) | (x >> (32 - MD5_R[i])));
        a = t;
    }
    c->a += a; c->b += b; c->c += cc; c->d += d;
}

static void md5_update(md5_ctx *c, const uint8_t *p, size_t n) {
    size_t used = c->len & 63;
    c->len += n;
    if (used) {
        size_t take = 64 - used < n ? 64 - used : n;
        memcpy(c->buf + used, p, take); p += take; n -= take;
        if (used + take < 64) return;
        md5_block(c, c->buf);
    }
    for (; n >= 64; p += 64, n -= 64) md5_block(c, p);
    memcpy(c->buf, p, n);
}

static void md5_final(md5_ctx *c, uint8_t out[16]) {
    uint64_t bits = c->len * 8;
    uint8_t pad[72] = {0x80};
    size_t used = c->len & 63, padLen = used < 56 ? 56 - used : 120 - used;
    for (int i = 0; i < 8; i++) pad[padLen + i] = (uint8_t)(bits >> (8 * i));
    md5_update(c, pad, padLen + 8);
    uint32_t v[4] = {c->a, c->b, c->c, c->d};
    for (int i = 0; i < 16; i++) out[i] = (uint8_t)(v[i / 4] >> (8 * (i % 4)));
}

/* ---------------------------------------------------------------- plugin state, logging */

static int g_dev = 0, g_fullMd5 = 1, g_logLevel = 0;
static FILE *g_log = NULL;
static pthread_mutex_t g_logLock = PTHREAD_MUTEX_INITIALIZER;

static void logmsg(int level, const char *fmt, ...) {
    if (!g_dev && (g_log == NULL || level > g_logLevel)) return;
    va_list ap;
    pthread_mutex_lock(&g_logLock);
    if (g_dev) { va_start(ap, fmt); fprintf(stderr, "[chunkcodec] "); vfprintf(stderr, fmt, ap); fputc('\n', stderr); va_end(ap); }
    if (g_log != NULL && level <= g_logLevel) { va_start(ap, fmt); vfprintf(g_log, fmt, ap); fputc('\n', g_log); fflush(g_log); va_end(ap); }
    pthread_mutex_unlock(&g_logLock);
}

/* ---------------------------------------------------------------- layout, key, header */

typedef struct {
    long long fileSize;
    int k, m, chunkCount, chunkSize, segCount;
} layout_t;

/* FileCodec(long fs, float xs): one chunk under 2 MB, else k data and m parity chunks by size. */
static void layout_for(long long fs, float parity, layout_t *l) {
    l->fileSize = fs;
    if (fs < 2 * MB) {
        l->k = 1; l->m = 0;
        l->segCount = (int)((fs + BLOCK_SIZE - 1) >> BLOCK_BITS);
        l->chunkSize = l->segCount << BLOCK_BITS;
        l->chunkCount = 1;
        return;
    }
    if (fs < 16 * MB) { l->k = 4; l->m = 2; }
    else if (fs < 64 * MB) { l->k = 8; l->m = 4; }
    else if (fs < 256 * MB) { l->k = 16; l->m = 8; }
    else if (fs < 1024 * MB) { l->k = 32; l->m = 10; }
    else { l->k = 64; l->m = 16; }
    l->chunkCount = l->k + l->m;
    long long bs = (long long)l->k << BLOCK_BITS;
    l->segCount = (int)((fs + bs - 1) / bs);
    l->chunkSize = l->segCount << BLOCK_BITS;
    l->m = (int)(l->m * parity);
}

static long long data_size(const layout_t *l) { return (long long)l->k * l->chunkSize; }

typedef struct {
    uint64_t seed;
    uint32_t check;
    int version;
} blockkey_t;

static void key_from(blockkey_t *key, const uint8_t *material, size_t n, int version) {
    md5_ctx c; uint8_t d[16];
    md5_init(&c); md5_update(&c, material, n); md5_final(&c, d);
    key->seed = 0; for (int i = 0; i < 8; i++) key->seed |= (uint64_t)d[i] << (8 * i);
    key->check = ((uint32_t)d[8] << 24) | (d[9] << 16) | (d[10] << 8) | d[11];
    key->version = version;
}

static uint64_t mix64(uint64_t z) {
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    return z ^ (z >> 31);
}

/* XOR with the keystream byte of each data position; doing it twice restores the data. */
static void xor_stream(const blockkey_t *key, uint64_t pos, uint8_t *buf, size_t len) {
    size_t i = 0;
    while (i < len) {
        uint64_t p = pos + i;
        uint64_t z = mix64(key->seed + ((p >> 3) + 1) * GOLDEN);
        for (int b = (int)(p & 7); b < 8 && i < len; b++, i++) buf[i] ^= (uint8_t)(z >> (8 * b));
    }
}

static void put32(uint8_t *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static uint32_t get32(const uint8_t *p) { return ((uint32_t)p[0] << 24) | (p[1] << 16) | (p[2] << 8) | p[3]; }
static void put64(uint8_t *p, uint64_t v) { put32(p, (uint32_t)(v >> 32)); put32(p + 4, (uint32_t)v); }
static uint64_t get64(const uint8_t *p) { return ((uint64_t)get32(p) << 32) | get32(p + 4); }

static void make_header(uint8_t h[HEADER_SIZE], const layout_t *l, int version, const blockkey_t *key) {
    memset(h, 0, HEADER_SIZE);
    memcpy(h, "RVXC", 4);
    put32(h + 4, (uint32_t)version);
    put64(h + 8, (uint64_t)l->fileSize);
    put32(h + 16, l->k); put32(h + 20, l->m); put32(h + 24, l->chunkSize); put32(h + 28, l->segCount);
    put32(h + 32, (uint32_t)key->version); put32(h + 36, key->check);
}

static int full_pread(int fd, uint8_t *buf, size_t len, off_t off) {
    size_t done = 0;
    while (done < len) {
        ssize_t n = pread(fd, buf + done, len - done, off + done);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) break;
        done += n;
    }
    return (int)done;
}

static int full_pwrite(int fd, const uint8_t *buf, size_t len, off_t off) {
    size_t done = 0;
    while (done < len) {
        ssize_t n = pwrite(fd, buf + done, len - done, off + done);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) return -1;
        done += n;
    }
    return (int)done;
}

/* MD5 of the first len bytes of fd. */
static void md5_fd(int fd, long long len, uint8_t out[16]) {
    md5_ctx c; uint8_t *buf = malloc(MB);
    md5_init(&c);
    for (long long off = 0; off < len;) {
        int want = len - off < MB ? (int)(len - off) : (int)MB;
        int n = full_pread(fd, buf, want, off);
        if (n <= 0) break;
        md5_update(&c, buf, n); off += n;
    }
    md5_final(&c, out);
    free(buf);
}

static void throw_io(JNIEnv *env, const char *msg, const char *path) {
    char text[1024];
    snprintf(text, sizeof text, "%s: %s (%s)", msg, path, strerror(errno));
    logmsg(1, "%s", text);
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls != NULL) (*env)->ThrowNew(env, cls, text);
}

static jfieldID handle_field(JNIEnv *env, jobject obj) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "nativeFileSingle", "J");
}

static void *get_handle(JNIEnv *env, jobject obj) {
    jlong h = (*env)->GetLongField(env, obj, handle_field(env, obj));
    return h <= 0 ? NULL : (void *)(intptr_t)h;
}

static void set_handle(JNIEnv *env, jobject obj, void *p) {
    (*env)->SetLongField(env, obj, handle_field(env, obj), p == NULL ? (jlong)-1 : (jlong)(intptr_t)p);
}

static void key3_from_jstring(JNIEnv *env, blockkey_t *key, jstring s, jint version) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    key_from(key, (const uint8_t *)chars, strlen(chars), version);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

static void key_from_long(blockkey_t *key, jlong secauth, jint checksum) {
    uint8_t m[12];
    for (int i = 0; i < 8; i++) m[i] = (uint8_t)((uint64_t)secauth >> (8 * i));
    for (int i = 0; i < 4; i++) m[8 + i] = (uint8_t)((uint32_t)checksum >> (8 * i));
    key_from(key, m, sizeof m, 1);
}

/* ---------------------------------------------------------------- FilePlugin */

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FilePlugin_initPlugin(JNIEnv *env, jobject self) {
    logmsg(3, "initPlugin");
}

/* 1.0.1 in the form FileSplitTask.soVersionFormat reads. */
JNIEXPORT jlong JNICALL Java_io_renvovex_chunkcodec_FilePlugin_getVersion(JNIEnv *env, jobject self) {
    return (1L << 24) | (0L << 16) | 1L;
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FilePlugin_devMode(JNIEnv *env, jobject self, jboolean b) {
    g_dev = b ? 1 : 0;
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FilePlugin_setLogging(JNIEnv *env, jobject self, jstring logFile, jint level) {
    const char *path = (*env)->GetStringUTFChars(env, logFile, NULL);
    pthread_mutex_lock(&g_logLock);
    if (g_log != NULL) fclose(g_log);
    g_log = fopen(path, "a");
    g_logLevel = level;
    pthread_mutex_unlock(&g_logLock);
    (*env)->ReleaseStringUTFChars(env, logFile, path);
}

/* 0: getFullMD5 hashes 1 KB of every 64 KB of the stream instead of all of it. */
JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FilePlugin_setFullMD5(JNIEnv *env, jobject self, jint useFullMd5) {
    g_fullMd5 = useFullMd5;
}

/* MD5 of len bytes of the file from start (len <= 0: to the end); gives the count hashed, -1 if unreadable. */
JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FilePlugin_quickMd5(JNIEnv *env, jobject self, jstring filePath, jint start, jint len, jbyteArray md5) {
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    int fd = open(path, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    if (fd < 0) return -1;
    struct stat st; fstat(fd, &st);
    long long end = len <= 0 ? st.st_size : (long long)start + len;
    if (end > st.st_size) end = st.st_size;
    md5_ctx c; uint8_t *buf = malloc(MB), out[16];
    long long off = start;
    md5_init(&c);
    while (off < end) {
        int n = full_pread(fd, buf, end - off < MB ? (int)(end - off) : (int)MB, off);
        if (n <= 0) break;
        md5_update(&c, buf, n); off += n;
    }
    md5_final(&c, out);
    free(buf); close(fd);
    (*env)->SetByteArrayRegion(env, md5, 0, 16, (jbyte *)out);
    return (jint)(off - start);
}

/* ---------------------------------------------------------------- FileSingle: the reader */

typedef struct {
    int fd, version;
    layout_t l;
    blockkey_t key;
    int fullMd5Done, fileMd5Done;
    uint8_t fullMd5[16], fileMd5[16];
    pthread_mutex_t lock;
} enc_t;

static long long enc_full_size(const enc_t *e) { return HEADER_SIZE + data_size(&e->l); }

/* Bytes [off, off+len) of the stream, clipped to its end; gives the count. */
static int enc_read(enc_t *e, long long off, uint8_t *buf, int len) {
    long long full = enc_full_size(e);
    if (off < 0 || off >= full) return 0;
    if (off + len > full) len = (int)(full - off);
    int done = 0;
    if (off < HEADER_SIZE) {
        uint8_t h[HEADER_SIZE];
        make_header(h, &e->l, e->version, &e->key);
        done = HEADER_SIZE - (int)off < len ? HEADER_SIZE - (int)off : len;
        memcpy(buf, h + off, done);
    }
    if (done < len) {
        long long d = off + done - HEADER_SIZE;
        int want = len - done, got = 0;
        if (d < e->l.fileSize) {
            int inFile = e->l.fileSize - d < want ? (int)(e->l.fileSize - d) : want;
            got = full_pread(e->fd, buf + done, inFile, d);
        }
        memset(buf + done + got, 0, want - got);
        xor_stream(&e->key, d, buf + done, want);
    }
    return len;
}

static void enc_stream_md5(enc_t *e, int full, uint8_t out[16]) {
    md5_ctx c; uint8_t *buf = malloc(MB);
    long long size = enc_full_size(e);
    md5_init(&c);
    if (full) {
        for (long long off = 0; off < size;) {
            int n = enc_read(e, off, buf, (int)MB);
            md5_update(&c, buf, n); off += n;
        }
    } else {
        for (long long off = 0; off < size; off += BLOCK_SIZE) {
            int n = enc_read(e, off, buf, 1024);
            md5_update(&c, buf, n);
        }
    }
    md5_final(&c, out);
    free(buf);
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingle_init(JNIEnv *env, jobject self, jstring filePath, jfloat parity, jint extraBlock) {
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    int fd = open(path, O_RDONLY);
    if (fd < 0) {
        throw_io(env, "10002_file_open_fail", path);
        (*env)->ReleaseStringUTFChars(env, filePath, path);
        return;
    }
    struct stat st; fstat(fd, &st);
    enc_t *e = calloc(1, sizeof(enc_t));
    e->fd = fd; e->version = extraBlock;
    layout_for(st.st_size, parity, &e->l);
    pthread_mutex_init(&e->lock, NULL);
    logmsg(3, "FileSingle %s size=%lld k=%d m=%d chunkSize=%d", path, (long long)st.st_size, e->l.k, e->l.m, e->l.chunkSize);
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    set_handle(env, self, e);
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_getBlockCount(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    return e ? (jint)(data_size(&e->l) >> BLOCK_BITS) : 0;
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingle_setSecureBlockKey3(JNIEnv *env, jobject self, jstring secauth, jint checksum) {
    enc_t *e = get_handle(env, self);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    key3_from_jstring(env, &e->key, secauth, checksum);
    e->fullMd5Done = 0;
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingle_setSecureKey(JNIEnv *env, jobject self, jlong secauth, jint checksum) {
    enc_t *e = get_handle(env, self);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    key_from_long(&e->key, secauth, checksum);
    e->fullMd5Done = 0;
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingle_getFullMD5(JNIEnv *env, jobject self, jbyteArray md5) {
    enc_t *e = get_handle(env, self);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    if (!e->fullMd5Done) { enc_stream_md5(e, g_fullMd5, e->fullMd5); e->fullMd5Done = 1; }
    (*env)->SetByteArrayRegion(env, md5, 0, 16, (jbyte *)e->fullMd5);
    pthread_mutex_unlock(&e->lock);
}

/* Hashes the stream again and compares it with the MD5 given out before (the source unchanged). */
JNIEXPORT jboolean JNICALL Java_io_renvovex_chunkcodec_FileSingle_checkFullMD5(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    if (!e) return JNI_FALSE;
    uint8_t now[16];
    pthread_mutex_lock(&e->lock);
    enc_stream_md5(e, g_fullMd5, now);
    int same = !e->fullMd5Done || memcmp(now, e->fullMd5, 16) == 0;
    memcpy(e->fullMd5, now, 16); e->fullMd5Done = 1;
    pthread_mutex_unlock(&e->lock);
    return same ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingle_getFileMD5(JNIEnv *env, jobject self, jbyteArray md5) {
    enc_t *e = get_handle(env, self);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    if (!e->fileMd5Done) { md5_fd(e->fd, e->l.fileSize, e->fileMd5); e->fileMd5Done = 1; }
    (*env)->SetByteArrayRegion(env, md5, 0, 16, (jbyte *)e->fileMd5);
    pthread_mutex_unlock(&e->lock);
}

static jint enc_read_into(JNIEnv *env, enc_t *e, long long off, jbyteArray buffer, int len) {
    uint8_t *tmp = malloc(len > 0 ? len : 1);
    int n = enc_read(e, off, tmp, len);
    (*env)->SetByteArrayRegion(env, buffer, 0, n, (jbyte *)tmp);
    free(tmp);
    return n;
}

/* Block index (64 KB) of the encoded data after the header. */
JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_readBlock(JNIEnv *env, jobject self, jint index, jbyteArray buffer) {
    enc_t *e = get_handle(env, self);
    if (!e) return -1;
    int len = (*env)->GetArrayLength(env, buffer);
    return enc_read_into(env, e, HEADER_SIZE + ((long long)index << BLOCK_BITS), buffer, len < BLOCK_SIZE ? len : BLOCK_SIZE);
}

/* buffer.length bytes of the stream from byte offset index. */
JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_readBuffer(JNIEnv *env, jobject self, jint index, jbyteArray buffer) {
    enc_t *e = get_handle(env, self);
    if (!e) return -1;
    return enc_read_into(env, e, (long long)(unsigned int)index, buffer, (*env)->GetArrayLength(env, buffer));
}

/* The stream is made as it is read, so it is always complete. */
JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_getProgress(JNIEnv *env, jobject self) {
    return get_handle(env, self) ? 100 : 0;
}

JNIEXPORT jlong JNICALL Java_io_renvovex_chunkcodec_FileSingle_getFileSize(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    return e ? e->l.fileSize : 0;
}

JNIEXPORT jlong JNICALL Java_io_renvovex_chunkcodec_FileSingle_getFullSize(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    return e ? enc_full_size(e) : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_getChunkCount(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    return e ? e->l.chunkCount : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_getK(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    return e ? e->l.k : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_getM(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    return e ? e->l.m : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingle_getChunkSize(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    return e ? e->l.chunkSize : 0;
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingle_release(JNIEnv *env, jobject self) {
    enc_t *e = get_handle(env, self);
    if (!e) return;
    set_handle(env, self, NULL);
    close(e->fd);
    pthread_mutex_destroy(&e->lock);
    free(e);
}

/* ---------------------------------------------------------------- FileSingleD: the writer */

typedef struct {
    int fd, stateFd, finished, md5Done;
    char *path, *statePath;
    layout_t l;
    blockkey_t key;
    uint8_t header[HEADER_SIZE];
    uint64_t received; /* stream bytes received without a gap from 0 */
    uint8_t fileMd5[16];
    pthread_mutex_t lock;
} dec_t;

static long long dec_full_size(const dec_t *d) { return HEADER_SIZE + data_size(&d->l); }

/* State file: "RVXS", fileSize, received, the header received so far. */
static void dec_save_state(dec_t *d) {
    uint8_t s[STATE_SIZE];
    memcpy(s, "RVXS", 4);
    put64(s + 4, (uint64_t)d->l.fileSize);
    put64(s + 12, d->received);
    memcpy(s + 20, d->header, HEADER_SIZE);
    if (d->stateFd >= 0) full_pwrite(d->stateFd, s, STATE_SIZE, 0);
}

static void dec_open(JNIEnv *env, jobject self, jstring filePath, const layout_t *l) {
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    dec_t *d = calloc(1, sizeof(dec_t));
    d->l = *l;
    d->path = strdup(path);
    d->statePath = malloc(strlen(path) + 5);
    sprintf(d->statePath, "%s.rvx", path);
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    d->fd = open(d->path, O_RDWR | O_CREAT, 0644);
    d->stateFd = d->fd < 0 ? -1 : open(d->statePath, O_RDWR | O_CREAT, 0644);
    if (d->fd < 0 || d->stateFd < 0) {
        throw_io(env, "10003_file_create_fail", d->fd < 0 ? d->path : d->statePath);
        if (d->fd >= 0) close(d->fd);
        free(d->path); free(d->statePath); free(d);
        return;
    }
    pthread_mutex_init(&d->lock, NULL);
    uint8_t s[STATE_SIZE];
    if (full_pread(d->stateFd, s, STATE_SIZE, 0) == STATE_SIZE && memcmp(s, "RVXS", 4) == 0
        && get64(s + 4) == (uint64_t)l->fileSize) {
        d->received = get64(s + 12);
        memcpy(d->header, s + 20, HEADER_SIZE);
    } else {
        if (ftruncate(d->fd, 0) != 0) logmsg(1, "truncate %s failed", d->path);
        dec_save_state(d);
    }
    logmsg(3, "FileSingleD %s size=%lld k=%d received=%llu", d->path, l->fileSize, l->k, (unsigned long long)d->received);
    set_handle(env, self, d);
}

/* Stream bytes [off, off+len): the header is kept, data is decoded into the file at its place. */
static int dec_write(dec_t *d, long long off, uint8_t *buf, int len) {
    long long full = dec_full_size(d);
    if (off < 0 || off >= full || d->finished) return 0;
    if (off + len > full) len = (int)(full - off);
    int done = 0;
    if (off < HEADER_SIZE) {
        done = HEADER_SIZE - (int)off < len ? HEADER_SIZE - (int)off : len;
        pthread_mutex_lock(&d->lock);
        memcpy(d->header + off, buf, done);
        pthread_mutex_unlock(&d->lock);
    }
    if (done < len) {
        long long pos = off + done - HEADER_SIZE;
        int n = len - done;
        xor_stream(&d->key, pos, buf + done, n);
        if (pos < d->l.fileSize) {
            int inFile = d->l.fileSize - pos < n ? (int)(d->l.fileSize - pos) : n;
            if (full_pwrite(d->fd, buf + done, inFile, pos) < 0) return -1;
        }
    }
    pthread_mutex_lock(&d->lock);
    if ((uint64_t)off <= d->received && (uint64_t)(off + len) > d->received) {
        d->received = off + len;
        dec_save_state(d);
    }
    pthread_mutex_unlock(&d->lock);
    return len;
}

/* All bytes are in and the header is the one this size and key give. */
static int dec_full(dec_t *d) {
    if (d->received < (uint64_t)dec_full_size(d)) return 0;
    const uint8_t *h = d->header;
    return memcmp(h, "RVXC", 4) == 0 && get64(h + 8) == (uint64_t)d->l.fileSize
           && (int)get32(h + 32) == d->key.version && get32(h + 36) == d->key.check;
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingleD_init__Ljava_lang_String_2IIII(JNIEnv *env, jobject self, jstring filePath, jint k, jint m, jint segCount, jint splitVersion) {
    layout_t l;
    l.k = k; l.m = m; l.segCount = segCount; l.chunkCount = k + m;
    l.chunkSize = segCount << BLOCK_BITS;
    l.fileSize = (long long)k * l.chunkSize;
    dec_open(env, self, filePath, &l);
}

/* The layout follows from the size, as the reader made it; k and m given here are not used. */
JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingleD_init__Ljava_lang_String_2JIIZI(JNIEnv *env, jobject self, jstring filePath, jlong fileSize, jint k, jint m, jboolean extraBlock, jint segCount) {
    layout_t l;
    layout_for(fileSize, 1.0f, &l);
    dec_open(env, self, filePath, &l);
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getBlockCount(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    return d ? (jint)(data_size(&d->l) >> BLOCK_BITS) : 0;
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingleD_setSecureBlockKey3(JNIEnv *env, jobject self, jstring secauth, jint checksum) {
    dec_t *d = get_handle(env, self);
    if (d) key3_from_jstring(env, &d->key, secauth, checksum);
}

JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingleD_setSecureKey(JNIEnv *env, jobject self, jlong secauth, jint checksum) {
    dec_t *d = get_handle(env, self);
    if (d) key_from_long(&d->key, secauth, checksum);
}

JNIEXPORT jboolean JNICALL Java_io_renvovex_chunkcodec_FileSingleD_isDataFull(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    if (!d) return JNI_FALSE;
    pthread_mutex_lock(&d->lock);
    int full = d->finished || dec_full(d);
    pthread_mutex_unlock(&d->lock);
    return full ? JNI_TRUE : JNI_FALSE;
}

/* Cuts the padding off, hashes the rebuilt file and drops the state file. */
JNIEXPORT jboolean JNICALL Java_io_renvovex_chunkcodec_FileSingleD_finished(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    if (!d) return JNI_FALSE;
    pthread_mutex_lock(&d->lock);
    if (!d->finished && dec_full(d)) {
        if (ftruncate(d->fd, d->l.fileSize) != 0) logmsg(1, "truncate %s failed", d->path);
        fsync(d->fd);
        md5_fd(d->fd, d->l.fileSize, d->fileMd5);
        d->md5Done = 1;
        d->finished = 1;
        close(d->stateFd); d->stateFd = -1;
        unlink(d->statePath);
        logmsg(3, "FileSingleD %s finished", d->path);
    }
    int done = d->finished;
    pthread_mutex_unlock(&d->lock);
    return done ? JNI_TRUE : JNI_FALSE;
}

/* MD5 of the rebuilt file once all data is in; zeros before. */
JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getFileMD5(JNIEnv *env, jobject self, jbyteArray md5) {
    dec_t *d = get_handle(env, self);
    if (!d) return;
    uint8_t out[16] = {0};
    pthread_mutex_lock(&d->lock);
    if (!d->md5Done && dec_full(d)) { md5_fd(d->fd, d->l.fileSize, d->fileMd5); d->md5Done = 1; }
    if (d->md5Done) memcpy(out, d->fileMd5, 16);
    pthread_mutex_unlock(&d->lock);
    (*env)->SetByteArrayRegion(env, md5, 0, 16, (jbyte *)out);
}

static jint dec_write_from(JNIEnv *env, dec_t *d, long long off, jbyteArray buffer, int len) {
    uint8_t *tmp = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, len, (jbyte *)tmp);
    int n = dec_write(d, off, tmp, len);
    free(tmp);
    return n;
}

/* Block index (64 KB) of the encoded data after the header. */
JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_writeBlock(JNIEnv *env, jobject self, jint index, jbyteArray buffer) {
    dec_t *d = get_handle(env, self);
    if (!d) return -1;
    int len = (*env)->GetArrayLength(env, buffer);
    return dec_write_from(env, d, HEADER_SIZE + ((long long)index << BLOCK_BITS), buffer, len < BLOCK_SIZE ? len : BLOCK_SIZE);
}

/* buffer.length bytes of the stream at byte offset index. */
JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_writeBuffer(JNIEnv *env, jobject self, jint index, jbyteArray buffer) {
    dec_t *d = get_handle(env, self);
    if (!d) return -1;
    return dec_write_from(env, d, (long long)(unsigned int)index, buffer, (*env)->GetArrayLength(env, buffer));
}

/* Stream received so far, in 4 KB units: a download resumes at progress * 4096. */
JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getProgress(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    if (!d) return 0;
    pthread_mutex_lock(&d->lock);
    jint p = (jint)(d->received >> 12);
    pthread_mutex_unlock(&d->lock);
    return p;
}

JNIEXPORT jlong JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getFileSize(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    return d ? d->l.fileSize : 0;
}

JNIEXPORT jlong JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getFullSize(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    return d ? dec_full_size(d) : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getChunkCount(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    return d ? d->l.chunkCount : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getK(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    return d ? d->l.k : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getM(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    return d ? d->l.m : 0;
}

JNIEXPORT jint JNICALL Java_io_renvovex_chunkcodec_FileSingleD_getChunkSize(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    return d ? d->l.chunkSize : 0;
}

/* Deletes the output file and the state file; release follows. */
JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingleD_clearFiles(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    if (!d) return;
    unlink(d->path);
    unlink(d->statePath);
}

/* Closes the files; an unfinished download keeps its state file for the next init. */
JNIEXPORT void JNICALL Java_io_renvovex_chunkcodec_FileSingleD_release(JNIEnv *env, jobject self) {
    dec_t *d = get_handle(env, self);
    if (!d) return;
    set_handle(env, self, NULL);
    close(d->fd);
    if (d->stateFd >= 0) close(d->stateFd);
    pthread_mutex_destroy(&d->lock);
    free(d->path); free(d->statePath); free(d);
}
