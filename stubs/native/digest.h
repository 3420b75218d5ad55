/*
 * digest.h - SHA-256 (FIPS 180-4) and MD5 (RFC 1321), plus the keystream and hex helpers of the stand-in native
 * library in this folder (csiipowerenter.c). Plain C, no outside library.
 *
 * Keystream: block i (i = 0, 1, 2, ...) is SHA-256(factor bytes || i as 4 bytes big-endian);
 * the blocks are joined and byte j of the text is XORed with byte j of that stream.
 */
#ifndef STUB_DIGEST_H
#define STUB_DIGEST_H

#include <stdint.h>
#include <stdlib.h>
#include <string.h>

/* ---------------- both digests: 64-byte blocks, the length-padded end ---------------- */

/* The state of either digest (MD5 uses h[0..3]), the bytes of the block not yet full, and the digest's block step. */
typedef struct digest_ctx {
    uint32_t h[8];
    uint64_t total;
    unsigned char buf[64];
    size_t used;
    void (*block)(struct digest_ctx *c, const unsigned char *p);
} digest_ctx;

typedef digest_ctx sha256_ctx;
typedef digest_ctx md5_ctx;

static void digest_update(digest_ctx *c, const void *data, size_t n)
{
    const unsigned char *p = (const unsigned char *)data;
    c->total += n;
    while (n > 0) {
        size_t take = 64 - c->used;
        if (take > n) take = n;
        memcpy(c->buf + c->used, p, take);
        c->used += take; p += take; n -= take;
        if (c->used == 64) { c->block(c, c->buf); c->used = 0; }
    }
}

/* Ends the message: 0x80, zeros up to byte 56 of a block, then the length in bits in 8 bytes, big-endian
 * (SHA-256) or little-endian (MD5). */
static void digest_pad(digest_ctx *c, int big_endian)
{
    uint64_t bits = c->total * 8;
    unsigned char pad = 0x80, zero = 0, len[8];
    int i;
    digest_update(c, &pad, 1);
    while (c->used != 56) digest_update(c, &zero, 1);
    for (i = 0; i < 8; i++) len[i] = (unsigned char)(bits >> (big_endian ? 56 - 8 * i : 8 * i));
    digest_update(c, len, 8);
}

/* ---------------- SHA-256 ---------------- */

static const uint32_t sha256_k[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define SHA_ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const unsigned char *p)
{
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = ((uint32_t)p[4 * i] << 24) | ((uint32_t)p[4 * i + 1] << 16) | ((uint32_t)p[4 * i + 2] << 8) | p[4 * i + 3];
    for (i = 16; i < 64; i++) {
        uint32_t s0 = SHA_ROR(w[i - 15], 7) ^ SHA_ROR(w[i - 15], 18) ^ (w[i - 15] >> 3);
        uint32_t s1 = SHA_ROR(w[i - 2], 17) ^ SHA_ROR(w[i - 2], 19) ^ (w[i - 2] >> 10);
        w[i] = w[i - 16] + s0 + w[i - 7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
    e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (SHA_ROR(e, 6) ^ SHA_ROR(e, 11) ^ SHA_ROR(e, 25)) + ((e & f) ^ (~e & g)) + sha256_k[i] + w[i];
        t2 = (SHA_ROR(a, 2) ^ SHA_ROR(a, 13) ^ SHA_ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1;
        d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
    c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c)
{
    static const uint32_t iv[8] = {
        0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
    };
    memcpy(c->h, iv, sizeof(iv));
    c->total = 0;
    c->used = 0;
    c->block = sha256_block;
}

static void sha256_final(sha256_ctx *c, unsigned char out[32])
{
    int i;
    digest_pad(c, 1);
    for (i = 0; i < 8; i++) {
        out[4 * i] = (unsigned char)(c->h[i] >> 24); out[4 * i + 1] = (unsigned char)(c->h[i] >> 16);
        out[4 * i + 2] = (unsigned char)(c->h[i] >> 8); out[4 * i + 3] = (unsigned char)c->h[i];
    }
}

static void sha256(const void *data, size_t n, unsigned char out[32])
{
    sha256_ctx c;
    sha256_init(&c);
    digest_update(&c, data, n);
    sha256_final(&c, out);
}

/* ---------------- MD5 ---------------- */

static const uint32_t md5_k[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
};

static const int md5_r[64] = {
    7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
    5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
    4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
    6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
};

static void md5_block(md5_ctx *c, const unsigned char *p)
{
    uint32_t m[16], a = c->h[0], b = c->h[1], cc = c->h[2], d = c->h[3], f, t;
    int i, g;
    for (i = 0; i < 16; i++)
        m[i] = (uint32_t)p[4 * i] | ((uint32_t)p[4 * i + 1] << 8) | ((uint32_t)p[4 * i + 2] << 16) | ((uint32_t)p[4 * i + 3] << 24);
    for (i = 0; i < 64; i++) {
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5 * i + 1) % 16; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3 * i + 5) % 16; }
        else { f = cc ^ (b | ~d); g = (7 * i) % 16; }
        t = d; d = cc; cc = b;
        f = a + f + md5_k[i] + m[g];
        b = b + ((f << md5_r[i]) | (f >> (32 - md5_r[i])));
        a = t;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
}

static void md5_init(md5_ctx *c)
{
    c->h[0] = 0x67452301; c->h[1] = 0xefcdab89; c->h[2] = 0x98badcfe; c->h[3] = 0x10325476;
    c->total = 0;
    c->used = 0;
    c->block = md5_block;
}

static void md5_final(md5_ctx *c, unsigned char out[16])
{
    int i;
    digest_pad(c, 0);
    for (i = 0; i < 4; i++) {
        out[4 * i] = (unsigned char)c->h[i]; out[4 * i + 1] = (unsigned char)(c->h[i] >> 8);
        out[4 * i + 2] = (unsigned char)(c->h[i] >> 16); out[4 * i + 3] = (unsigned char)(c->h[i] >> 24);
    }
}

/* ---------------- helpers ---------------- */

/* Writes n bytes as hex (upper or lower case) into out, which must hold 2n+1 chars. */
static void to_hex(const unsigned char *in, size_t n, char *out, int upper)
{
    const char *digits = upper ? "0123456789ABCDEF" : "0123456789abcdef";
    size_t i;
    for (i = 0; i < n; i++) {
        out[2 * i] = digits[in[i] >> 4];
        out[2 * i + 1] = digits[in[i] & 15];
    }
    out[2 * n] = 0;
}

/* XORs n bytes of data in place with the SHA-256 keystream of the factor (see the top of this file). */
static void xor_keystream(unsigned char *data, size_t n, const char *factor)
{
    size_t flen = factor ? strlen(factor) : 0, j;
    unsigned char block[32];
    uint32_t counter = 0;
    for (j = 0; j < n; j++) {
        if (j % 32 == 0) {
            unsigned char ctr[4];
            sha256_ctx c;
            ctr[0] = (unsigned char)(counter >> 24); ctr[1] = (unsigned char)(counter >> 16);
            ctr[2] = (unsigned char)(counter >> 8); ctr[3] = (unsigned char)counter;
            sha256_init(&c);
            digest_update(&c, factor ? factor : "", flen);
            digest_update(&c, ctr, 4);
            sha256_final(&c, block);
            counter++;
        }
        data[j] ^= block[j % 32];
    }
    memset(block, 0, sizeof(block));
}

#endif
